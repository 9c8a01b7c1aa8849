/*
 * Holds a room id string and three ints; Lombok generates a getter and a setter for each.
 */
package com.alreza.bean;

import com.alreza.basics.a.BaseModel;
import lombok.Getter;
import lombok.Setter;

/**
 * 描    述：房间状态
 */
@Getter
@Setter
public class RoomStatus extends BaseModel {

    private String id;

    private int status;

    private int tl;

    private int itl;
}
