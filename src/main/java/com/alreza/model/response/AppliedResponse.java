package com.alreza.model.response;

import com.alreza.bean.DollBeanInfo;
import com.alreza.response.BaseResponse;

/**
 * 描    述：已申请发货的包裹
 */
public class AppliedResponse extends BaseResponse<DollBeanInfo> {
}
