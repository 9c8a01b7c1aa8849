package com.alreza.response;

import com.alreza.bean.Coupon;

/**
 * 描    述：优惠卷
 */
public class PlayerResponse extends BaseResponse<Coupon> {
}
