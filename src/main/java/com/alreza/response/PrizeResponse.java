package com.alreza.response;

import com.alreza.model.bean.Prize;

/**
 * 描    述：抽奖列表
 */
public class PrizeResponse extends BaseResponse<Prize> {

}
