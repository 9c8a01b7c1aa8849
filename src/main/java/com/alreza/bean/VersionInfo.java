/*
 * Holds four String fields, na, hd, ve and dt, as a Java-serializable object; none has a default,
 * so each getter returns null until its setter runs.
 */
package com.alreza.bean;

import java.io.Serializable;

/**
 * 描    述：版本信息
 */
public class VersionInfo implements Serializable {

    private String na;
    private String hd;
    private String ve;
    private String dt;

    public String getNa() {
        return na;
    }

    public void setNa(String na) {
        this.na = na;
    }

    public String getHd() {
        return hd;
    }

    public void setHd(String hd) {
        this.hd = hd;
    }

    public String getVe() {
        return ve;
    }

    public void setVe(String ve) {
        this.ve = ve;
    }

    public String getDt() {
        return dt;
    }

    public void setDt(String dt) {
        this.dt = dt;
    }
}
