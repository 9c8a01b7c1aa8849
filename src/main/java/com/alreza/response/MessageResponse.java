package com.alreza.response;

import com.alreza.bean.Record;

/**
 * 描    述：消息列表
 */
public class MessageResponse extends BaseResponse<Record> {
}
