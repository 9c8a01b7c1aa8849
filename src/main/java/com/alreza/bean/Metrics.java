/*
 * Holds four int fields on a BaseModel, each with a Lombok getter and setter.
 */
package com.alreza.bean;

import com.alreza.basics.a.BaseModel;
import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class Metrics extends BaseModel {

    private int wa;

    private int tp;

    private int tep;

    private int tgp;
}
