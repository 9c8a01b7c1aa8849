package com.alreza.response;

import com.alreza.bean.Problem;

/**
 * 描    述：抽奖列表
 */
public class PrizeResponse extends BaseResponse<Problem> {

}
