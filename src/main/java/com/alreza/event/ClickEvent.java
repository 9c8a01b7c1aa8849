package com.alreza.event;

import com.alreza.basics.a.BaseModel;

/**
 * No payload; the event class alone is the whole signal.
 */
public class ClickEvent extends BaseModel {

}
