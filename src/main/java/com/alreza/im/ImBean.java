/*
 * Holds an int and a String whose underscored names match the keys in the sample below.
 */
package com.alreza.im;

import com.alreza.basics.a.BaseModel;

public class ImBean extends BaseModel{
    /**
     * pt_k_m : 2
     * pt_k_t : 用户为好友 吧啦吧啦
     */

    private int pt_k_m;
    private String pt_k_t;

    /**
     * Kept because adding the two-argument constructor would otherwise remove the implicit
     * no-argument one.
     */
    public ImBean(){}

    public ImBean(int pt_k_m, String pt_k_t) {
        this.pt_k_m = pt_k_m;
        this.pt_k_t = pt_k_t;
    }

    public int getPt_k_m() {
        return pt_k_m;
    }

    public void setPt_k_m(int pt_k_m) {
        this.pt_k_m = pt_k_m;
    }

    public String getPt_k_t() {
        return pt_k_t;
    }

    public void setPt_k_t(String pt_k_t) {
        this.pt_k_t = pt_k_t;
    }

    /**
     * Prints both fields and wraps pt_k_t in single quotes.
     */
    @Override
    public String toString() {
        return "ImBean{" +
                "pt_k_m=" + pt_k_m +
                ", pt_k_t='" + pt_k_t + '\'' +
                '}';
    }
}
