/*
 * Plain data holder of three int fields and two string fields, all exposed through getters and
 * setters generated by Lombok.
 */
package com.alreza.bean;

import com.alreza.basics.a.BaseModel;
import lombok.Getter;
import lombok.Setter;

/**
 * 描    述：首页分组
 */
@Getter
@Setter
public class GroupItem extends BaseModel {

    private int id;

    private String nm;

    private int tp;

    private int db;

    private String lk;
}
