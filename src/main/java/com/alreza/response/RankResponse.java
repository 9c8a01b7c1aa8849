package com.alreza.response;

import com.alreza.bean.RankingItem;

/**
 * 描    述：好友聊天
 */

public class RankResponse extends BaseResponse<RankingItem> {
}
