/*
 * Holds three string fields; Lombok generates their getters and setters at compile time.
 */
package com.alreza.data.bean;

import com.alreza.basics.a.BaseModel;
import lombok.Getter;
import lombok.Setter;

/**
 * 描    述：包裹中的商品
 */
@Getter
@Setter
public class GoodsItem extends BaseModel {

    private String nm;

    private String dt;

    private String cv;
}
