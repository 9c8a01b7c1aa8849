package com.alreza.event;

import com.alreza.basics.a.BaseModel;

/**
 * Asks the home screen to switch to the tab whose id is tabId.
 */
public class BackEvent extends BaseModel {

    private int tabId;

    public BackEvent(int tabId) {
        this.tabId = tabId;
    }

    public int getTabId() {
        return tabId;
    }
}
