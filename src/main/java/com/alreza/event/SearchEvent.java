package com.alreza.event;

import com.alreza.basics.a.BaseModel;

/**
 * Posted when an update check finds no new version; AboutMeActivity then hides the update dot.
 */
public class SearchEvent extends BaseModel {

}
