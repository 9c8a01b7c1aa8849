/*
 * Holds one day entry, an int dt and a boolean ck, matching the objects in SignRecord's ckList.
 */
package com.alreza.bean;

import com.alreza.basics.a.BaseModel;

public class SignDay extends BaseModel {

    /**
     * dt : 0
     * ck : false
     */

    private int dt;
    private boolean ck;

    /**
     * Must stay explicit, because declaring the two-argument constructor removes Java's implicit
     * no-argument one.
     */
    public SignDay() {

    }

    public SignDay(int dt, boolean ck) {
        this.dt = dt;
        this.ck = ck;
    }

    public int getDt() {
        return dt;
    }

    public void setDt(int dt) {
        this.dt = dt;
    }

    public boolean isCk() {
        return ck;
    }

    public void setCk(boolean ck) {
        this.ck = ck;
    }
}
