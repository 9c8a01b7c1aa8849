/*
 * Pairs an int id with a content string; Lombok generates both getters and both setters.
 */
package com.alreza.bean;

import com.alreza.basics.a.BaseModel;
import lombok.Getter;
import lombok.Setter;

/**
 * 描    述：申诉问题
 */
@Getter
@Setter
public class Problem extends BaseModel {

    private int id;

    private String content;
}
