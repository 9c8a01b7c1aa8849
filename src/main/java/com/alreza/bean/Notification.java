/*
 * Holds two strings and an int, each with a getter and a setter generated by Lombok.
 */
package com.alreza.bean;

import com.alreza.basics.a.BaseModel;
import lombok.Getter;
import lombok.Setter;

/**
 * 描    述：通知
 */
@Getter
@Setter
public class Notification extends BaseModel {

    private String dt;

    private String ct;

    private int tp;
}
