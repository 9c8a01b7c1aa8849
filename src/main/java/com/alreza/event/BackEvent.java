package com.alreza.event;

import com.alreza.basics.a.BaseModel;

/**
 * Asks the home screen to switch to the tab whose id is position.
 */
public class BackEvent extends BaseModel {

    private int position;

    public BackEvent(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
