/*
 * Holds three string fields for one region, each with a getter and a setter generated by Lombok.
 */
package com.alreza.bean;

import com.alreza.basics.a.BaseModel;
import lombok.Getter;
import lombok.Setter;

/**
 * 描    述：地区
 */
@Getter
@Setter
public class RegionInfo extends BaseModel {

    private String id;

    private String pd;

    private String nm;
}
