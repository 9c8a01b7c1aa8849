/*
 * Wraps a single Banner in ap, which stays null until setAp is called.
 */
package com.alreza.bean;

import com.alreza.basics.a.BaseModel;

/**
 * 描    述：id对应的广告
 */

public class ApInfo extends BaseModel {

    private Banner ap;

    public Banner getAp() {
        return ap;
    }

    public void setAp(Banner ap) {
        this.ap = ap;
    }
}
