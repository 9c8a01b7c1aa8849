/*
 * Carries the details of one room as a Java-serializable object rather than a BaseModel. It nests
 * a UserInfo in cU and a list of GameRoom entries in sDStatus. Every member apart from toString is
 * a plain field with a getter and setter, so the object only stores what it is given. Primitive
 * fields read 0 or false and reference fields read null until set. The arrays, the map and the
 * list are stored and returned by reference, so changing them through a getter changes this
 * object.
 */
package com.alreza.bean;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * 描    述：房间详情
 */

public class RoomDetail implements Serializable {

    /**
     * Serializing an instance with the standard Java mechanism also writes cU and the objects
     * inside sDStatus and screenshots. Their classes must therefore be serializable whenever those
     * fields are non-null, or NotSerializableException is thrown.
     */
    private UserInfo cU;
    private int crId;//房间我自己独一无二
    private String id;
    private int gameSecond;
    private String gd;
    private String de;
    private boolean iz;
    private String na;
    private int co;
    private String[] images;
    private Map<String, String> screenshots;
    /**
     * result, ps and status are ints that default to 0; nothing here restricts their range.
     */
    private int result;
    private int ps;
    private int[] cids;
    private String ckey;
    private int status;
    private int span; // 房间预留时间
    private int uSpan; // 用户预留时间
    private int renew;
    /**
     * The elements of this list are GameRoom, the same type that PhotoResponse binds into
     * BaseResponse.
     */
    private List<GameRoom> sDStatus;
    /**
     * iss and sd are booleans, so isIss and isSd read false until set.
     */
    private boolean iss;

    private boolean sd;
    private int tc;
    private int st;
    private int em;
    private int mt;
    private int mc;
    private int sm;

    private String gr;
    private int ne;


    /**
     * Keep the lowercase c in getcU and setcU; getsDStatus and setsDStatus below follow the same
     * pattern.
     */
    public UserInfo getcU() {
        return cU;
    }

    public void setcU(UserInfo cU) {
        this.cU = cU;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int[] getCids() {
        return cids;
    }

    public void setCids(int[] cids) {
        this.cids = cids;
    }

    public String getCkey() {
        return ckey;
    }

    public void setCkey(String ckey) {
        this.ckey = ckey;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getSpan() {
        return span;
    }

    public void setSpan(int span) {
        this.span = span;
    }

    public int getuSpan() {
        return uSpan;
    }

    public void setuSpan(int uSpan) {
        this.uSpan = uSpan;
    }

    public int getRenew() {
        return renew;
    }

    public void setRenew(int renew) {
        this.renew = renew;
    }

    public int getGameSecond() {
        return gameSecond;
    }

    public void setGameSecond(int gameSecond) {
        this.gameSecond = gameSecond;
    }

    public String getGd() {
        return gd;
    }

    public void setGd(String gd) {
        this.gd = gd;
    }

    public String[] getImages() {
        return images;
    }

    public void setImages(String[] images) {
        this.images = images;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public int getCrId() {
        return crId;
    }

    public void setCrId(int crId) {
        this.crId = crId;
    }

    public int getPs() {
        return ps;
    }

    public void setPs(int ps) {
        this.ps = ps;
    }

    public String getDe() {
        return de;
    }

    public void setDe(String de) {
        this.de = de;
    }

    public boolean isIz() {
        return iz;
    }

    public void setIz(boolean iz) {
        this.iz = iz;
    }

    public String getNa() {
        return na;
    }

    public void setNa(String na) {
        this.na = na;
    }

    public int getCo() {
        return co;
    }

    public void setCo(int co) {
        this.co = co;
    }

    public Map<String, String> getScreenshots() {
        return screenshots;
    }

    public void setScreenshots(Map<String, String> screenshots) {
        this.screenshots = screenshots;
    }

    public List<GameRoom> getsDStatus() {
        return sDStatus;
    }

    public void setsDStatus(List<GameRoom> sDStatus) {
        this.sDStatus = sDStatus;
    }

    public boolean isIss() {
        return iss;
    }

    public void setIss(boolean iss) {
        this.iss = iss;
    }

    public boolean isSd() {
        return sd;
    }

    public void setSd(boolean sd) {
        this.sd = sd;
    }

    public int getTc() {
        return tc;
    }

    public void setTc(int tc) {
        this.tc = tc;
    }

    public int getSt() {
        return st;
    }

    public void setSt(int st) {
        this.st = st;
    }

    public int getEm() {
        return em;
    }

    public void setEm(int em) {
        this.em = em;
    }

    public int getMt() {
        return mt;
    }

    public void setMt(int mt) {
        this.mt = mt;
    }

    public int getMc() {
        return mc;
    }

    public void setMc(int mc) {
        this.mc = mc;
    }

    public int getSm() {
        return sm;
    }

    public void setSm(int sm) {
        this.sm = sm;
    }

    public String getGr() {
        return gr;
    }

    public void setGr(String gr) {
        this.gr = gr;
    }

    public int getNe() {
        return ne;
    }

    public void setNe(int ne) {
        this.ne = ne;
    }

    /**
     * Builds a one-line dump labelled RoomDetailBean that covers the fields from cU through ps.
     * sDStatus, iss, sd, tc, st, em, mt, mc, sm, gr and ne do not appear in it, so a log of this
     * string never shows them. Arrays.toString prints the elements of cids and images, and prints
     * null for a null array, while cU and screenshots rely on their own toString. Example: cids
     * {3, 5} appears as cids=[3, 5].
     */
    @Override
    public String toString() {
        return "RoomDetailBean{" +
                "cU=" + cU +
                ", id='" + id + '\'' +
                ", cids=" + Arrays.toString(cids) +
                ", ckey='" + ckey + '\'' +
                ", status=" + status +
                ", span=" + span +
                ", uSpan=" + uSpan +
                ", renew=" + renew +
                ", gameSecond=" + gameSecond +
                ", gd='" + gd + '\'' +
                ", de='" + de + '\'' +
                ", iz=" + iz +
                ", na='" + na + '\'' +
                ", co=" + co +
                ", images=" + Arrays.toString(images) +
                ", screenshots=" + screenshots +
                ", result=" + result +
                ", crId=" + crId +
                ", ps=" + ps +
                '}';
    }
}
