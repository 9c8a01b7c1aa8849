package com.alreza.response;

import com.alreza.bean.Banner;

/**
 * 描    述：轮播图列表
 */
public class ItemResponse extends BaseResponse<Banner> {

}
