package com.alreza.response;

import com.alreza.bean.DollBean;

/**
 * 描    述：任务列表
 */
public class TaskResponse extends BaseResponse<DollBean> {
}
