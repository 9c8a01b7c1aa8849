/*
 * Wraps a single string field; Lombok generates its getter and setter.
 */
package com.alreza.bean;

import com.alreza.basics.a.BaseModel;
import lombok.Getter;
import lombok.Setter;

/**
 * 描    述：腾讯云签名
 */
@Getter
@Setter
public class TciSignData extends BaseModel {

    private String s;
}
