// 左滑菜单列表库的替身: 每行右侧藏着由 SwipeMenuCreator 生成的菜单, 左滑一行即露出菜单
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

public class SwipeMenuListView extends ListView {
    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    private SwipeMenuCreator creator;
    private OnMenuItemClickListener listener;
    private int direction = 1;
    private final int touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    private float downX, downY;
    private boolean taken;// 本次触摸已被滑动/关闭菜单占用
    private Row openRow;

    public SwipeMenuListView(Context context) {
        super(context);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMenuCreator(SwipeMenuCreator creator) {
        this.creator = creator;
    }

    /**
     * Only 1 (swipe left, menu on the right) is honoured and any other value turns swiping off,
     * while the library opens a left-side menu for -1.
     */
    public void setSwipeDirection(int direction) {
        this.direction = direction;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        openRow = null;
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            taken = false;
            // 菜单打开时, 点在菜单以外的地方只关闭菜单
            if (openRow != null && (rowAt(downX, downY) != openRow || downX < getWidth() - openRow.menuWidth)) {
                closeMenu();
                taken = true;
            }
        } else if (!taken && action == MotionEvent.ACTION_MOVE && direction == 1) {
            float dx = downX - ev.getX();
            Row row = rowAt(downX, downY);
            if (dx > touchSlop && dx > Math.abs(ev.getY() - downY) && row != null && row.menuWidth > 0) {
                // The row snaps fully open once the drag passes the touch slop, without the
                // library's animation or following the finger.
                row.scrollTo(row.menuWidth, 0);
                openRow = row;
                taken = true;
                MotionEvent cancel = MotionEvent.obtain(ev);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                super.dispatchTouchEvent(cancel);
                cancel.recycle();
            }
        }
        return taken || super.dispatchTouchEvent(ev);
    }

    private Row rowAt(float x, float y) {
        int position = pointToPosition((int) x, (int) y);
        View v = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
        return v instanceof Row ? (Row) v : null;
    }

    private void closeMenu() {
        if (openRow != null) {
            openRow.scrollTo(0, 0);
            openRow = null;
        }
    }

    /** 一行: 应用的行视图, 右侧 (屏幕外) 接着菜单项 */
    private class Row extends LinearLayout {
        View content;
        SwipeMenu menu;
        int menuWidth;
        int position;

        Row(Context context) {
            super(context);
        }

        void bind(View view, int position) {
            this.position = position;
            if (openRow == this) {
                closeMenu();
            }
            if (view != content) {
                removeView(content);
                ViewGroup.LayoutParams lp = view.getLayoutParams();
                addView(view, 0, new LayoutParams(LayoutParams.MATCH_PARENT, lp == null ? LayoutParams.WRAP_CONTENT : lp.height));
                content = view;
            }
            // One menu per row view, built at its first bind, whereas the library builds menus per
            // view type and stores that type on the menu.
            if (menu == null && creator != null) {
                menu = new SwipeMenu(getContext());
                creator.create(menu);
                for (int i = 0; i < menu.items.size(); i++) {
                    addView(itemView(menu.items.get(i), i), new LayoutParams(menu.items.get(i).width, LayoutParams.MATCH_PARENT));
                    menuWidth += menu.items.get(i).width;
                }
            }
        }

        private View itemView(SwipeMenuItem item, final int index) {
            LinearLayout v = new LinearLayout(getContext());
            v.setOrientation(VERTICAL);
            v.setGravity(Gravity.CENTER);
            if (item.background != 0) {
                // Read as a color resource; the library loads this id as a drawable, so drawable
                // ids work there.
                v.setBackgroundColor(getResources().getColor(item.background));
            }
            if (item.icon != 0) {
                ImageView ivIcon = new ImageView(getContext());
                ivIcon.setImageResource(item.icon);
                v.addView(ivIcon);
            }
            if (item.title != 0) {
                TextView tvTitle = new TextView(getContext());
                tvTitle.setText(item.title);
                tvTitle.setTextColor(Color.WHITE);
                v.addView(tvTitle);
            }
            v.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Closes every time and ignores the listener's result; in the library,
                    // returning true keeps the menu open.
                    closeMenu();
                    if (listener != null) {
                        listener.onMenuItemClick(position, menu, index);
                    }
                }
            });
            return v;
        }
    }

    /** 包装应用的适配器, 数据、位置与 id 都交给它 */
    private class MenuAdapter extends BaseAdapter {
        private final ListAdapter adapter;

        MenuAdapter(ListAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public int getCount() {
            return adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return adapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return adapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        @Override
        public int getViewTypeCount() {
            return adapter.getViewTypeCount();
        }

        @Override
        public int getItemViewType(int position) {
            return adapter.getItemViewType(position);
        }

        @Override
        public boolean isEnabled(int position) {
            return adapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            adapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            adapter.unregisterDataSetObserver(observer);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Row row = convertView == null ? new Row(getContext()) : (Row) convertView;
            row.bind(adapter.getView(position, row.content, parent), position);
            return row;
        }
    }
}
