/*
 * Holds a string id and two int fields, with Lombok-generated getters and setters.
 */
package com.alreza.bean;

import com.alreza.basics.a.BaseModel;
import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class Record extends BaseModel {

    private String id;

    private int co;

    private int dco;
}
