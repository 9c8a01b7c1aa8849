/*
 * Holds a user's profile values as fields with accessors, extending HttpResponse rather than
 * BaseModel.
 */
package com.alreza.bean;

import com.alreza.basics.b.HttpResponse;

/**
 * 描    述：用户信息
 */
public class UserInfo extends HttpResponse {

    /**
     * Every field starts with a non-null default, "" for Strings and 0 for ints, so a freshly
     * built instance never returns null. A getter can still return null, but only if a setter or
     * whatever fills the object writes null explicitly.
     */
    private String id = "";
    private String name = "";
    private String header = "";
    private int coin = 0;
    private int catched = 0;
    private String ph = "";
    private int dolls = 0;

    /**
     * ne and ftc are ints that follow the same zero default.
     */
    private int ne = 0;
    private int ftc = 0;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public int getCoin() {
        return coin;
    }

    public void setCoin(int coin) {
        this.coin = coin;
    }

    public int getCatched() {
        return catched;
    }

    public void setCatched(int catched) {
        this.catched = catched;
    }

    public String getPh() {
        return ph;
    }

    public void setPh(String ph) {
        this.ph = ph;
    }

    public int getDolls() {
        return dolls;
    }

    public void setDolls(int dolls) {
        this.dolls = dolls;
    }

    public int getNe() {
        return ne;
    }

    public void setNe(int ne) {
        this.ne = ne;
    }

    public int getFtc() {
        return ftc;
    }

    public void setFtc(int ftc) {
        this.ftc = ftc;
    }
}
