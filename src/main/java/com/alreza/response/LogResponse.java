package com.alreza.response;

import com.alreza.bean.Category;

/**
 * 描    述：用户信息列表
 */
public class LogResponse extends BaseResponse<Category> {
}
