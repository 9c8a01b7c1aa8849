package com.alreza.response;

import com.alreza.bean.Category;

/**
 * 描    述：我的日志
 */
public class LogResponse extends BaseResponse<Category> {
}
