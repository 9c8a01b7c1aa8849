package com.alreza.event;

import com.alreza.basics.a.BaseModel;

/**
 * Posted after ApiService.fetchUserInfo(true) stored fresh user data.
 */
public class TabEvent extends BaseModel {

}
