/*
 * Holds one string field; Lombok's annotations generate its getter and setter.
 */
package com.alreza.bean;

import com.alreza.basics.a.BaseModel;
import lombok.Getter;
import lombok.Setter;

/**
 * 描    述：广告任务
 */
@Getter
@Setter
public class AdTaskInfo extends BaseModel {

    private String aid;
}
