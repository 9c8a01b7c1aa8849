/*
 * Binds BaseResponse's type parameter to CoinRecord and adds nothing else.
 */
package com.alreza.response;

import com.alreza.bean.CoinRecord;

public class AccountResponse extends BaseResponse<CoinRecord> {
}
