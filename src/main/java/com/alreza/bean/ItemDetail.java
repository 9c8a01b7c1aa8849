/*
 * Wraps one ShippingAddress in detail, with a Lombok getter and setter.
 */
package com.alreza.bean;

import com.alreza.basics.a.BaseModel;
import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class ItemDetail extends BaseModel {

    private ShippingAddress detail;
}
