package com.alreza.response;

import com.alreza.bean.DollBeanInfo;

/**
 * 描    述：小游戏
 */
public class CouponResponse extends BaseResponse<DollBeanInfo> {

}
