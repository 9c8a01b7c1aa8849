package com.alreza.event;

import com.alreza.basics.a.BaseModel;

/**
 * Posted when the network comes back while TaskActivity is on top; it reloads the points.
 */
public class PayEvent extends BaseModel {

}
