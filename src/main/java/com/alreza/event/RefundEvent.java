package com.alreza.event;

import com.alreza.basics.a.BaseModel;

/**
 * Carries no data; receivers can tell it apart only by class.
 */
public class RefundEvent extends BaseModel {

}
