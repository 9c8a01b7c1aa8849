package com.alreza.response;

import com.alreza.bean.RoomStatus;

/**
 * 描    述：房间列表
 */
public class NoticeResponse extends BaseResponse<RoomStatus> {
}
