/*
 * Holds three string fields on a BaseModel, each with a Lombok getter and setter.
 */
package com.alreza.bean;

import com.alreza.basics.a.BaseModel;
import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class Appointment extends BaseModel {

    private String dt;

    private String de;

    private String lo;
}
