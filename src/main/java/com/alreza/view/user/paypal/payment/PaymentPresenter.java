/*
 * Sends two token-authenticated POST requests with fastjson-encoded map bodies and pushes the
 * results to the attached PayView. createOrder places a payment order and hands the parsed
 * PaymentInfo to showOrder. countUsableTickets fetches the user's coupons and reports how many
 * have a threshold no greater than the given price. Each callback re-reads getView and does
 * nothing further when the view is gone.
 */
package com.alreza.view.user.paypal.payment;

import com.alibaba.fastjson.JSON;
import com.core.lib.base.presenter.BasePresenter;
import com.core.lib.util.DataUtils;
import com.alreza.basics.b.ApiCallback;
import com.alreza.basics.b.HttpClient;
import com.alreza.basics.b.HttpResponse;
import com.alreza.bean.Coupon;
import com.alreza.bean.PaymentInfo;
import com.alreza.common.util.LogHelper;
import com.alreza.dashen.R;
import com.alreza.response.PlayerResponse;
import com.alreza.view.user.paypal.contract.PayView;

import java.util.HashMap;
import java.util.Map;

public class PaymentPresenter extends BasePresenter<PayView> {

    public void createOrder(String transactionId, boolean useAli, int ticketId) {
        // 显示等待框
        PayView iVier = getView();
        if (DataUtils.isNotNull(iVier)) {
            iVier.showResMessage(R.string.please_wait);
        }

        // 请求参数
        Map<String, Object> map = new HashMap<>();
        map.put("id", transactionId);
        // ty is 1 for the Alipay path and 0 otherwise, matching the label logged below.
        map.put("ty", useAli ? 1 : 0);
        // -1 means no coupon, so the tid field is left out of the request.
        if (-1 != ticketId) {
            map.put("tid", ticketId);
        }

        // 统计日志
        LogHelper.logEventWithParam("60005", "Paymethod", useAli ? "支付宝支付" : "微信支付");

        // 下订单
        HttpClient.postWithToken("https://api.shop.example/api/User/UnifiedOrderV2", JSON.toJSONString(map), new ApiCallback(new ApiCallback.ResultListener() {
            @Override
            public void onFailure(int code, String message) {
                PayView iV = getView();
                // On failure the server message is passed to the view's showSuccess.
                if (DataUtils.isNotNull(iV)) {
                    iV.showSuccess(message);
                }
            }

            @Override
            public void onSuccess(HttpResponse response) {
                PayView iV = getView();
                // An empty data payload produces no view call, so the view keeps showing the wait
                // message.
                if (DataUtils.isNotNull(iV) && DataUtils.isNotEmpty(response.getData())) {
                    iV.showOrder(JSON.parseObject(response.getData(),
                            PaymentInfo.class));
                }
            }
        }));
    }

    /**
     * price is the amount that coupon thresholds are compared against.
     */
    public void countUsableTickets(final double price) {
        Map<String, Object> map = new HashMap<>();
        map.put("i", 1);
        map.put("a", 1);
        // Failures are ignored, so the view gets no count at all.
        HttpClient.postWithToken("https://api.shop.example/api/User/Ticket", JSON.toJSONString(map), new ApiCallback(new ApiCallback.ResultListener() {
            @Override
            public void onFailure(int code, String message) {

            }

            @Override
            public void onSuccess(HttpResponse response) {
                PayView iVie = getView();
                PlayerResponse temp = JSON.parseObject(response.getData(), PlayerResponse.class);


                // 统计可以用的优惠券个数
                int num = 0;
                // When the list is empty or the view is gone, showStatus is not called, rather
                // than being called with 0.
                if (DataUtils.isNotNull(iVie)
                        && DataUtils.isNotNull(temp)
                        && DataUtils.isNotEmpty(temp.getList())) {
                    for (Coupon bean : temp.getList()) {
                        // 统计满足最小值条件的【Coupon 能用的情况】
                        num = price >= bean.getLt() ? num + 1 : num;
                    }

                    iVie.showStatus(num);
                }
            }
        }));
    }
}
