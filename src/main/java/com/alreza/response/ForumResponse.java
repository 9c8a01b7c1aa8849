package com.alreza.response;

import com.alreza.bean.RechargeItem;

/**
 * 描    述：充值项列表
 */
public class ForumResponse extends BaseResponse<RechargeItem> {
}
