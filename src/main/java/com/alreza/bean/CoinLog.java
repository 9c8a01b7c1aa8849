/*
 * Plain record of two strings and an int, with getters and setters generated by Lombok.
 */
package com.alreza.bean;

import com.alreza.basics.a.BaseModel;
import lombok.Getter;
import lombok.Setter;

/**
 * 描    述：积分明细
 */
@Getter
@Setter
public class CoinLog extends BaseModel {

    private String nm;

    private String dt;

    private int po;
}
