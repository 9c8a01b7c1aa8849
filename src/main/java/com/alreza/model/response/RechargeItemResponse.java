package com.alreza.model.response;

import com.alreza.bean.RechargeItem;
import com.alreza.response.BaseResponse;

/**
 * 描    述：充值列表
 */
public class RechargeItemResponse extends BaseResponse<RechargeItem> {
}
