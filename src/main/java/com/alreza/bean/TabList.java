/*
 * Wraps a list of GroupItem in tabs, which stays null until setTabs is called.
 */
package com.alreza.bean;

import com.alreza.basics.a.BaseModel;
import java.util.List;

public class TabList extends BaseModel {

    private List<GroupItem> tabs;

    public List<GroupItem> getTabs() {
        return tabs;
    }

    public void setTabs(List<GroupItem> tabs) {
        this.tabs = tabs;
    }
}
