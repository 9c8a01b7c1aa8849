/*
 * Plain record of a name, a date string and an int coin value, with accessors generated by Lombok.
 */
package com.alreza.bean;

import com.alreza.basics.a.BaseModel;
import lombok.Getter;
import lombok.Setter;

/**
 * 描    述：金币记录
 */
@Getter
@Setter
public class CoinRecord extends BaseModel {

    private String name;

    private String date;

    private int coin;
}
