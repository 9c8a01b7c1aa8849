package com.alreza.event;

import com.alreza.basics.a.BaseModel;

/**
 * Posted after an appeal was sent; id is the appealed record's id.
 */
public class ReviewEvent extends BaseModel {

    private String id;

    public ReviewEvent(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
