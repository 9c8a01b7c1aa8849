/*
 * Holds one entry of the list in Topic.tks, with fields named after the keys in the sample below.
 */
package com.alreza.bean;

import com.alreza.basics.a.BaseModel;

public class Point extends BaseModel {

    /**
     * nm : 积分兑换
     * tp : 1
     * c : 1
     * et : selectCoupon
     */

    private String nm = "";
    private int tp;
    private int c;
    /**
     * nm above and et here start as empty strings, so their getters return "" rather than null
     * unless a null is set explicitly.
     */
    private String et = "";
    /**
     * lt and dd are doubles and read 0.0 when never set.
     */
    private double lt;
    private double dd;

    public String getNm() {
        return nm;
    }

    public void setNm(String nm) {
        this.nm = nm;
    }

    public int getTp() {
        return tp;
    }

    public void setTp(int tp) {
        this.tp = tp;
    }

    public int getC() {
        return c;
    }

    public void setC(int c) {
        this.c = c;
    }

    public String getEt() {
        return et;
    }

    public void setEt(String et) {
        this.et = et;
    }

    public double getLt() {
        return lt;
    }

    public void setLt(double lt) {
        this.lt = lt;
    }

    public double getDd() {
        return dd;
    }

    public void setDd(double dd) {
        this.dd = dd;
    }
}
