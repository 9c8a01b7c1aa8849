/*
 * Holds one recharge option: cost is a double, while coin and send are ints; Lombok generates
 * every accessor.
 */
package com.alreza.bean;

import com.alreza.basics.a.BaseModel;
import lombok.Getter;
import lombok.Setter;

/**
 * 描    述：充值项
 */
@Getter
@Setter
public class RechargeItem extends BaseModel {

    private String id;

    private int coin;

    private int send;

    private String rk;

    private double cost;

    private String ig;
}
