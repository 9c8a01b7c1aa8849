package com.alreza.bean;

import com.alreza.basics.a.BaseModel;

/**
 * 描    述：模块数据
 */
public class ModuleData extends BaseModel {
}
