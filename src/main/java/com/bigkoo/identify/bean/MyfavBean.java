package com.bigkoo.identify.bean;

/**
 * 我的收藏
 */
public class MyfavBean extends ProductListBean {
}
