package com.alreza.response;

import com.alreza.bean.RechargeItem;

/**
 * 描    述：聊天室接口
 */
public class ForumResponse extends BaseResponse<RechargeItem> {
}
