package com.alreza.model.response;

import com.alreza.bean.Record;
import com.alreza.response.BaseResponse;

/**
 * 描    述：兑换金币的娃娃
 */
public class ExchangeDollResponse extends BaseResponse<Record> {
}
