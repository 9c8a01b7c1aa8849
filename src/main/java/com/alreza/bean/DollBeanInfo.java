package com.alreza.bean;

import com.alreza.basics.a.BaseModel;
import com.alreza.data.bean.GoodsItem;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * 描    述：已申请发货的包裹
 */
@Getter
@Setter
public class DollBeanInfo extends BaseModel {

    /**
     * Waybill number; empty while the package is not shipped.
     */
    private String od;

    private String sd;

    private String re;

    private String pr;

    private String ci;

    private String co;

    private String de;

    private String tl;

    private String dt;

    private List<GoodsItem> crs;
}
