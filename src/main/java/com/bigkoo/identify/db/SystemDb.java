/*
 * Stores a LitePal DataSupport row that holds a push-notification on/off flag and a numeric id,
 * read and written through plain getters and setters.
 */
package com.bigkoo.identify.db;

import org.litepal.crud.DataSupport;

public class SystemDb extends DataSupport{
    /**
     * 推送开关
     */
    private boolean pushEnable;

    public boolean isPushEnable() {
        return pushEnable;
    }

    public void setPushEnable(boolean pushEnable) {
        this.pushEnable = pushEnable;
    }

    private long id;
    public long getId() {
        return id;
    }
    public void setId(long id) {
        this.id = id;
    }
}
