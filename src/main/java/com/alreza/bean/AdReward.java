/*
 * Plain data holder of two int fields; Lombok generates every getter and setter.
 */
package com.alreza.bean;

import com.alreza.basics.a.BaseModel;
import lombok.Getter;
import lombok.Setter;

/**
 * 描    述：广告奖励
 */
@Getter
@Setter
public class AdReward extends BaseModel {

    private int p;

    private int wa;
}
