/*
 * Stores a server state code m together with two text fields, lk and co.
 */
package com.alreza.bean;

import java.io.Serializable;

/**
 * 描    述：服务器状态
 */

public class ServerStatus implements Serializable {

    /**
     * m defaults to 0, which equals NORMAL, so an instance that never had m set reads as normal;
     * callers compare getM() against these two constants.
     */
    public static final int NORMAL = 0;
    public static final int MAINTENANCE = 1;
    private int m;// 0, 1，0 表示正常，1表示维护
    private String lk;
    private String co;

    public int getM() {
        return m;
    }

    public void setM(int m) {
        this.m = m;
    }

    public String getLk() {
        return lk;
    }

    public void setLk(String lk) {
        this.lk = lk;
    }

    public String getCo() {
        return co;
    }

    public void setCo(String co) {
        this.co = co;
    }
}
