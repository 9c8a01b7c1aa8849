package com.alreza.model.bean;

import com.alreza.basics.a.BaseModel;

/**
 * 描    述：主播申请（ReportResponse 的列表项，没有调用方读取其中的字段）
 */
public class Report extends BaseModel {
}
