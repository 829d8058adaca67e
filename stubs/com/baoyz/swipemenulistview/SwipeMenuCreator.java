// 左滑菜单列表库的替身: 为每一行生成菜单
package com.baoyz.swipemenulistview;

public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}
