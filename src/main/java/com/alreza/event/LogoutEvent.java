package com.alreza.event;

import com.alreza.basics.a.BaseModel;

/**
 * Posted when a home pop-up closes; MainActivity then shows the next one.
 */
public class LogoutEvent extends BaseModel {

}
