/*
 * Holds one shipping address as plain fields with accessors; getCoN is the only getter that
 * changes its value on the way out.
 */
package com.alreza.bean;

import com.core.lib.util.DataUtils;
import com.alreza.basics.a.BaseModel;

public class ShippingAddress extends BaseModel {

    private String id;
    private String tel;
    private String re;
    /**
     * pro, ci and co are ints that each sit beside a String with the same name plus N; the pairs
     * are stored independently and nothing keeps them in step.
     */
    private int pro;
    private String proN;
    private int ci;
    private String ciN;
    private int co;
    private String coN;
    private String de;
    private int df;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getRe() {
        return re;
    }

    public void setRe(String re) {
        this.re = re;
    }

    public int getPro() {
        return pro;
    }

    public void setPro(int pro) {
        this.pro = pro;
    }

    public String getProN() {
        return proN;
    }

    public void setProN(String proN) {
        this.proN = proN;
    }

    public int getCi() {
        return ci;
    }

    public void setCi(int ci) {
        this.ci = ci;
    }

    public String getCiN() {
        return ciN;
    }

    public void setCiN(String ciN) {
        this.ciN = ciN;
    }

    public int getCo() {
        return co;
    }

    public void setCo(int co) {
        this.co = co;
    }

    public String getCoN() {
        // Returns an empty string when DataUtils.isEmpty judges coN empty or when coN is the
        // literal text "null", and otherwise returns coN unchanged. For example, a stored "null"
        // reads back as "" and "abc" reads back as "abc". proN and ciN get no such treatment.
        return DataUtils.isEmpty(coN) || "null".equals(coN) ? "" : coN;
    }

    public void setCoN(String coN) {
        this.coN = coN;
    }

    public String getDe() {
        return de;
    }

    public void setDe(String de) {
        this.de = de;
    }

    public int getDf() {
        return df;
    }

    public void setDf(int df) {
        this.df = df;
    }
}
