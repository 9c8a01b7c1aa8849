package com.alreza.response;

import com.alreza.bean.CoinLog;

/**
 * 描    述：我的日志接口
 */
public class ServiceResponse extends BaseResponse<CoinLog> {

}
