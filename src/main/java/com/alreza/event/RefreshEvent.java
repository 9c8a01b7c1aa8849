package com.alreza.event;

import com.alreza.basics.a.BaseModel;

/**
 * Posted when the update or download dialog closes; MainActivity then goes on with its pop-ups.
 */
public class RefreshEvent extends BaseModel {

}
