/*
 * Carries a single int crId, the same name RoomDetail uses, defaulting to 0.
 */
package com.alreza.bean;

import com.alreza.basics.a.BaseModel;

/**
 * 描    述：唯一房间
 */

public class RoomRef extends BaseModel {
    private int crId;//唯一房间

    public int getCrId() {
        return crId;
    }

    public void setCrId(int crId) {
        this.crId = crId;
    }
}
