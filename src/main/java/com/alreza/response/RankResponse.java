package com.alreza.response;

import com.alreza.bean.RankingItem;

/**
 * 描    述：排行榜
 */

public class RankResponse extends BaseResponse<RankingItem> {
}
