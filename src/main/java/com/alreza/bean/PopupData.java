/*
 * Holds an int type plus version and download strings; Lombok generates the accessors.
 */
package com.alreza.bean;

import com.alreza.basics.a.BaseModel;
import lombok.Getter;
import lombok.Setter;

/**
 * 描    述：升级信息
 */
@Getter
@Setter
public class PopupData extends BaseModel {

    private int type;

    private String version;

    private String download;
}
