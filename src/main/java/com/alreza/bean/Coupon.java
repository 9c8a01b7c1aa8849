/*
 * Describes a coupon with an int id, a string name, int and double fields, a date string and a
 * boolean flag.
 */
package com.alreza.bean;

import com.alreza.basics.a.BaseModel;
import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class Coupon extends BaseModel {

    private int id;

    private String nm;

    private int tp;

    private int uo;

    private String et;

    private double lt = 0d;

    private double dd;

    private boolean en;

    /**
     * Lombok still adds isEn for this boolean, so both isEn and getEn return the flag.
     */
    public boolean getEn() {
        return en;
    }
}
