package com.alreza.model.response;

import com.alreza.bean.DollBean;
import com.alreza.response.BaseResponse;

/**
 * 描    述：未申请发货的娃娃
 */
public class NotAppliedResponse extends BaseResponse<DollBean> {
}
