/*
 * Holds one code string, with Lombok generating its getter and setter.
 */
package com.alreza.data.bean;

import com.alreza.basics.a.BaseModel;
import lombok.Getter;
import lombok.Setter;

/**
 * 描    述：邀请码
 */
@Getter
@Setter
public class InviteCode extends BaseModel {

    private String code;
}
