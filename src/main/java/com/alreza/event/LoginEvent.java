package com.alreza.event;

import com.alreza.basics.a.BaseModel;

/**
 * Posted after a login or a name change; screens that show the user's name redraw it.
 */
public class LoginEvent extends BaseModel {

}
