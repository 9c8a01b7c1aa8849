/*
 * Holds a flat set of String settings, each with a getter and setter and no logic. The names fall
 * into four groups sharing the endings si, sl, st and sc under the leading letters i, a, v and c,
 * plus iit, ift, cwsc and vwsc. Nothing has a default, so any setting left unset reads back as
 * null. Every value is text, so callers must parse it themselves if they need a number.
 */
package com.alreza.bean;

import com.alreza.basics.a.BaseModel;

public class Config extends BaseModel {
    private String isi;
    private String isl;
    private String ist;
    private String isc;
    /**
     * iit and ift stand outside the four-ending pattern and have no a, v or c twin.
     */
    private String iit;
    private String ift;
    private String ast;
    private String asi;
    private String asl;
    private String asc;
    private String vsi;
    private String vsl;
    private String vst;
    private String vsc;


    /**
     * The c group differs from the i and a groups by its extra cwsc entry; the v group has the
     * matching vwsc.
     */
    private String csi;
    private String csl;
    private String cst;
    private String csc;
    private String cwsc;

    public String getAsc() {
        return asc;
    }

    public void setAsc(String asc) {
        this.asc = asc;
    }

    public String getAsi() {
        return asi;
    }

    public void setAsi(String asi) {
        this.asi = asi;
    }

    public String getAsl() {
        return asl;
    }

    public void setAsl(String asl) {
        this.asl = asl;
    }

    public String getAst() {
        return ast;
    }

    public void setAst(String ast) {
        this.ast = ast;
    }

    public String getIit() {
        return iit;
    }

    public void setIit(String iit) {
        this.iit = iit;
    }

    public String getIft() {
        return ift;
    }

    public void setIft(String ift) {
        this.ift = ift;
    }

    public String getIsc() {
        return isc;
    }

    public void setIsc(String isc) {
        this.isc = isc;
    }

    public String getIsi() {
        return isi;
    }

    public void setIsi(String isi) {
        this.isi = isi;
    }

    public String getIsl() {
        return isl;
    }

    public void setIsl(String isl) {
        this.isl = isl;
    }

    public String getIst() {
        return ist;
    }

    public void setIst(String ist) {
        this.ist = ist;
    }

    public String getCsc() {
        return csc;
    }

    public void setCsc(String csc) {
        this.csc = csc;
    }

    public String getCwsc() {
        return cwsc;
    }

    public void setCwsc(String cwsc) {
        this.cwsc = cwsc;
    }


    public String getCsi() {
        return csi;
    }

    public void setCsi(String csi) {
        this.csi = csi;
    }

    public String getCsl() {
        return csl;
    }

    public void setCsl(String csl) {
        this.csl = csl;
    }

    public String getCst() {
        return cst;
    }

    public void setCst(String cst) {
        this.cst = cst;
    }

    public String getVsc() {
        return vsc;
    }

    public void setVsc(String vsc) {
        this.vsc = vsc;
    }

    public String getVwsc() {
        return vwsc;
    }

    public void setVwsc(String vwsc) {
        this.vwsc = vwsc;
    }

    /**
     * Declared after its accessors rather than beside the other v fields; Java resolves fields
     * anywhere in the class, so the getter and setter above work unchanged.
     */
    private String vwsc;
    public String getVsi() {
        return vsi;
    }

    public void setVsi(String vsi) {
        this.vsi = vsi;
    }

    public String getVsl() {
        return vsl;
    }

    public void setVsl(String vsl) {
        this.vsl = vsl;
    }

    public String getVst() {
        return vst;
    }

    public void setVst(String vst) {
        this.vst = vst;
    }
}
