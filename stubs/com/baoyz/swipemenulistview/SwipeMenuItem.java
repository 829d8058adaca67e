// 左滑菜单列表库的替身: 菜单中的一项 (背景色、宽度、图标、文字)
package com.baoyz.swipemenulistview;

import android.content.Context;

/**
 * The library also has Drawable and String setters.
 */
public class SwipeMenuItem {
    int background;
    int width;
    int icon;
    int title;

    public SwipeMenuItem(Context context) {
    }

    public void setBackground(int colorResId) {
        background = colorResId;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setIcon(int drawableResId) {
        icon = drawableResId;
    }

    public void setTitle(int stringResId) {
        title = stringResId;
    }
}
