package com.alreza.response;

import com.alreza.bean.Banner;

/**
 * 描    述：物品信息
 */
public class ItemResponse extends BaseResponse<Banner> {

}
