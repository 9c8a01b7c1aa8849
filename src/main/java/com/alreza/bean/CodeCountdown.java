/*
 * Holds a long and an int; Lombok generates the getters and setters, and the class has no logic of
 * its own.
 */
package com.alreza.bean;

import com.alreza.basics.a.BaseModel;
import lombok.Getter;
import lombok.Setter;

/**
 * 描    述：验证码倒计时
 */
@Getter
@Setter
public class CodeCountdown extends BaseModel {

    private long lastTime;

    private int time;
}
