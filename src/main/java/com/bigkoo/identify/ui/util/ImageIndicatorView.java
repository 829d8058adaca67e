/*
 * Shows remote images one at a time, stacked full-size in this frame, with a row of small square
 * dots centred along the bottom marking the current one. setupLayoutByUrl builds the views and
 * keeps the i-th dot paired with the i-th image, leaving everything hidden. show then reveals the
 * dots and selects the first image, and setCurrentItem switches images after that.
 */
package com.bigkoo.identify.ui.util;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bigkoo.identify.util.OperationUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播图：每张图片一个 ImageView（只显示当前一张），底部一排圆点指示当前位置
 */
public class ImageIndicatorView extends FrameLayout {
    private static final int DOT_ON = Color.WHITE;
    /**
     * Half-transparent white, for the dots of images not shown; the current dot is opaque white.
     */
    private static final int DOT_OFF = 0x88FFFFFF;
    private List<ImageView> images = new ArrayList<>();
    private LinearLayout dots;
    private int indicateStyle;
    private int currentIndex;

    public ImageIndicatorView(Context context) {
        super(context);
    }

    public ImageIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 按图片地址建立图片和指示点；列表为空时不添加任何子视图
     */
    public void setupLayoutByUrl(List<String> urls) {
        removeAllViews();
        images.clear();
        currentIndex = 0;
        // With no URLs the view keeps no children and images stays empty, so show then does
        // nothing.
        if (urls.isEmpty()) {
            return;
        }
        // Sets both the dot side and its spacing: at density 2.0, 6 dp gives 12 px, so each dot
        // gets 6 px margins left and right and 12 px below.
        int size = OperationUtil.dp2px(getContext(), 6);
        dots = new LinearLayout(getContext());
        for (String url : urls) {
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Stays hidden until setCurrentItem picks it, while the image loader fills it
            // asynchronously.
            imageView.setVisibility(INVISIBLE);
            ImageLoader.getInstance().displayImage(url, imageView);
            addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            images.add(imageView);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMargins(size / 2, 0, size / 2, size);
            dots.addView(new View(getContext()), params);
        }
        // The dot row is added after every image so it draws on top of them; it stays hidden until
        // show.
        dots.setVisibility(INVISIBLE);
        addView(dots, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
    }

    /**
     * 指示样式，0 为圆点
     */
    public void setIndicateStyle(int style) {
        indicateStyle = style;
    }

    /**
     * 显示第一张图片和指示点
     */
    public void show() {
        if (images.isEmpty()) {
            return;
        }
        dots.setVisibility(VISIBLE);
        setCurrentItem(0);
    }

    public int getTotalCount() {
        return images.size();
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    /**
     * Relies on images and the dot row having one child per index. For three images, index 1 shows
     * image 1 and makes dot 1 opaque, and the others are hidden and dimmed; an index outside the
     * list hides every image.
     */
    public void setCurrentItem(int index) {
        currentIndex = index;
        for (int i = 0; i < images.size(); i++) {
            images.get(i).setVisibility(i == index ? VISIBLE : INVISIBLE);
            dots.getChildAt(i).setBackgroundColor(i == index ? DOT_ON : DOT_OFF);
        }
    }
}
