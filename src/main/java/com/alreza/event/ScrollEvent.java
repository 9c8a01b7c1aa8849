package com.alreza.event;

import com.alreza.basics.a.BaseModel;

/**
 * Holds no fields; only its class tells receivers what happened.
 */
public class ScrollEvent extends BaseModel {

}
