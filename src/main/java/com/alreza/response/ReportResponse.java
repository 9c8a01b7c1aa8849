package com.alreza.response;

import com.alreza.model.bean.Report;

/**
 * 描    述：主播申请列表
 */
public class ReportResponse extends BaseResponse<Report> {
}
