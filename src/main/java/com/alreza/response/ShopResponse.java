/*
 * Binds BaseResponse's type parameter to CaughtDoll and adds nothing else.
 */
package com.alreza.response;

import com.alreza.bean.CaughtDoll;

public class ShopResponse extends BaseResponse<CaughtDoll> {
}
