/*
 * Holds two strings, an int and two string arrays, each with a Lombok getter and setter.
 */
package com.alreza.bean;

import com.alreza.basics.a.BaseModel;
import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class Options extends BaseModel {

    private String pc;

    private String lp;

    private int oe;

    private String[] euu;

    private String[] uu;
}
