package com.alreza.response;

import com.alreza.bean.DollBeanInfo;

/**
 * 描    述：已申请发货的包裹
 */
public class CouponResponse extends BaseResponse<DollBeanInfo> {

}
