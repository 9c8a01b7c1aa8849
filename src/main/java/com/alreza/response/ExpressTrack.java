/*
 * Adds three header fields to a paged list of Appointment entries, so one object carries both the
 * track list and its company, tel and status.
 */
package com.alreza.response;

import com.alreza.bean.Appointment;

/**
 * 描    述：物流信息，list 为物流轨迹
 */
public class ExpressTrack extends BaseResponse<Appointment> {

    /**
     * 快递公司
     */
    private String nm;

    private String tel;

    /**
     * 物流状态
     */
    private int st;

    public String getNm() {
        return nm;
    }

    public void setNm(String nm) {
        this.nm = nm;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public int getSt() {
        return st;
    }

    public void setSt(int st) {
        this.st = st;
    }
}
