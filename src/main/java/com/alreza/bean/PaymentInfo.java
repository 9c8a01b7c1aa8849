/*
 * Holds the seven fields of a payment order, every one a string, timestamp included; Lombok
 * generates a getter and a setter for each field.
 */
package com.alreza.bean;

import com.alreza.basics.a.BaseModel;
import lombok.Getter;
import lombok.Setter;

/**
 * 描    述：支付订单
 */
@Getter
@Setter
public class PaymentInfo extends BaseModel {

    private String body;

    private String partnerid;

    private String prepayid;

    private String noncestr;

    private String timestamp;

    private String pk;

    private String sign;
}
