package com.alreza.response;

import com.alreza.bean.Problem;

/**
 * 描    述：申诉问题列表
 */
public class PrizeResponse extends BaseResponse<Problem> {

}
