/*
 * Holds two ints and two strings for one ranking row, with getters and setters generated by
 * Lombok.
 */
package com.alreza.bean;

import com.alreza.basics.a.BaseModel;
import lombok.Getter;
import lombok.Setter;

/**
 * 描    述：排行榜
 */
@Getter
@Setter
public class RankingItem extends BaseModel {

    private int id;

    private String na;

    private String hd;

    private int nu;
}
