/*
 * Adds a separate product ID field to the shared product list fields, so home items fit
 * ProductListAdapter.
 */
package com.bigkoo.identify.bean;

/**
 * 首页产品
 */
public class HomeBrandBean extends ProductListBean {
    private String proudctId; // 产品ID

    public String getProudctId() {
        return proudctId;
    }

    public void setProudctId(String proudctId) {
        this.proudctId = proudctId;
    }
}
