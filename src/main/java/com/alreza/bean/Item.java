/*
 * Stores three String fields, ia, ib and m, each null until set; SignRecord keeps instances of
 * this class as the values of its Integer-keyed reward map.
 */
package com.alreza.bean;

import com.alreza.basics.a.BaseModel;

/**
 * 描    述：记录
 */

public class Item extends BaseModel {
    private String ia;
    private String ib;
    private String m;

    public String getM() {
        return m;
    }

    public void setM(String m) {
        this.m = m;
    }

    public String getIb() {
        return ib;
    }

    public void setIb(String ib) {
        this.ib = ib;
    }

    public String getIa() {
        return ia;
    }

    public void setIa(String ia) {
        this.ia = ia;
    }
}
