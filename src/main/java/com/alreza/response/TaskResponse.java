package com.alreza.response;

import com.alreza.bean.DollBean;

/**
 * 描    述：未申请发货的娃娃
 */
public class TaskResponse extends BaseResponse<DollBean> {
}
