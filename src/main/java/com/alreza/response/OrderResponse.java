package com.alreza.response;

import com.alreza.bean.Notification;

/**
 * 描    述：通知列表
 */
public class OrderResponse extends BaseResponse<Notification> {
}
