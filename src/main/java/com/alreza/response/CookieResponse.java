/*
 * Binds BaseResponse to RegionInfo and overrides getCk and setCk to keep the value in its own
 * field.
 */
package com.alreza.response;

import com.alreza.bean.RegionInfo;

/**
 * 描    述：cookie
 */
public class CookieResponse extends BaseResponse<RegionInfo> {
    private String ck;

    @Override
    public String getCk() {
        return ck;
    }

    @Override
    public void setCk(String ck) {
        this.ck = ck;
    }
}
