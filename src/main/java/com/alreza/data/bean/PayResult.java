/*
 * Keeps only the resultStatus entry of the given map; a null map or a missing key leaves it null.
 */
package com.alreza.data.bean;

import java.util.Map;

/**
 * 描    述：支付宝支付结果（payV2 返回的 Map 中的 resultStatus，"9000" 为成功）
 */
public class PayResult {

    private String resultStatus;

    public PayResult(Map<String, String> rawResult) {
        if (rawResult != null) {
            resultStatus = rawResult.get("resultStatus");
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
