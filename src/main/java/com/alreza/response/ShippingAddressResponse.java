package com.alreza.response;

import com.alreza.bean.ShippingAddress;

/**
 * 描    述：收货地址
 */
public class ShippingAddressResponse extends BaseResponse<ShippingAddress> {

}
