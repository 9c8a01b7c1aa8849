/*
 * Plain data holder of four string fields and two int fields; Lombok's class-level annotations
 * generate a getter and a setter for each.
 */
package com.alreza.bean;

import com.alreza.basics.a.BaseModel;
import lombok.Getter;
import lombok.Setter;

/**
 * 描    述：未申请发货的娃娃
 */
@Getter
@Setter
public class DollBean extends BaseModel {

    private String id;

    private int sd;

    private int gt;

    private String cover;

    private String name;

    private String date;
}
