/*
 * Holds a room's id, its cover string and an int status; Lombok generates all the accessors.
 */
package com.alreza.bean;

import com.alreza.basics.a.BaseModel;
import lombok.Getter;
import lombok.Setter;

/**
 * 描    述：房间列表中的房间
 */
@Getter
@Setter
public class GameRoom extends BaseModel {

    private String id;

    private String cover;

    private int status;
}
