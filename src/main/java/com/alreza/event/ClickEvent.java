package com.alreza.event;

import com.alreza.basics.a.BaseModel;

/**
 * Posted when the slide captcha is passed; LoginActivity then sends the verification code.
 */
public class ClickEvent extends BaseModel {

}
