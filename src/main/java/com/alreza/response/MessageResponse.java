package com.alreza.response;

import com.alreza.bean.Record;

/**
 * 描    述：可兑换金币的娃娃
 */
public class MessageResponse extends BaseResponse<Record> {
}
