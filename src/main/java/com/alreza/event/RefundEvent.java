package com.alreza.event;

import com.alreza.basics.a.BaseModel;

/**
 * Posted after a recharge added coins to the stored user; screens that show the balance redraw it.
 */
public class RefundEvent extends BaseModel {

}
