package com.alreza.event;

import com.alreza.basics.a.BaseModel;

/**
 * Posted right after MainActivity is started; SplashActivity closes on it.
 */
public class OrderEvent extends BaseModel {

}
