/* Part of the backend stand-in: the paths of recharge, payment orders and coupons. */
package backend;

import static backend.BackendServer.object;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Locale;

final class PayRoutes {

    private PayRoutes() {
    }

    static void install(final BackendServer server) {
        final State state = server.state;

        // Recharge list (UserListFragment type 4 -> RechargeItemResponse): one page holds every item.
        server.route("Config/RechargeItem", call -> page(call, state.rechargeItems));

        // Coupons (list type 11 -> PlayerResponse; PaymentPresenter counts them): "a" 1 asks for the
        // coupons a payment can take (valid money coupons); "e" 0 asks for the expired ones.
        server.route("User/Ticket", call -> {
            JSONObject body = call.json();
            boolean forPayment = body.getIntValue("a") == 1;
            boolean expired = !forPayment && body.containsKey("e") && body.getIntValue("e") == 0;
            JSONArray list = new JSONArray();
            for (Object item : state.coupons) {
                JSONObject coupon = (JSONObject) item;
                if (coupon.getBooleanValue("en") != expired && (!forPayment || coupon.getIntValue("tp") != 1)) {
                    list.add(coupon);
                }
            }
            return page(call, list);
        });

        // Payment order (PaymentPresenter.createOrder -> PaymentInfo): {id, ty 1 Alipay / 0 WeChat, tid?}.
        // The order stays unpaid: only the payment SDK on the phone pays it, and none is rebuilt.
        server.route("User/UnifiedOrderV2", call -> {
            JSONObject body = call.json();
            JSONObject item = find(state.rechargeItems, "id", body.getString("id"));
            if (item == null) {
                throw new BackendServer.Failure(1, "No such recharge item");
            }
            double amount = item.getDoubleValue("cost");
            if (body.containsKey("tid")) {
                JSONObject coupon = find(state.coupons, "id", body.getString("tid"));
                if (coupon == null || !coupon.getBooleanValue("en") || coupon.getIntValue("tp") == 1
                        || amount < coupon.getDoubleValue("lt")) {
                    throw new BackendServer.Failure(1, "This coupon cannot be used");
                }
                amount -= coupon.getDoubleValue("dd");
            }
            String no = "O" + state.nextId();
            String total = String.format(Locale.US, "%.2f", amount);
            state.orders.add(object("no", no, "id", item.getString("id"), "ty", body.getIntValue("ty"),
                    "tid", body.get("tid"), "amount", total, "paid", false));
            if (body.getIntValue("ty") == 1) {
                return object("body", "out_trade_no=" + no + "&total_amount=" + total + "&subject="
                        + item.getIntValue("coin") + "+coins");
            }
            return object("partnerid", "stand-in", "prepayid", "wx" + no, "noncestr", no,
                    "timestamp", String.valueOf(System.currentTimeMillis() / 1000), "pk", "Sign=WXPay",
                    "sign", "unsigned");
        });
    }

    /** Page "i" (from 1) of a list of 20 items a page. */
    private static JSONObject page(BackendServer.Call call, JSONArray all) {
        int page = Math.max(1, call.json().getIntValue("i"));
        JSONArray list = new JSONArray();
        for (int i = (page - 1) * 20; i < Math.min(all.size(), page * 20); i++) {
            list.add(all.get(i));
        }
        return object("lastPage", page * 20 >= all.size(), "total", all.size(), "list", list);
    }

    private static JSONObject find(JSONArray items, String key, String value) {
        for (Object item : items) {
            if (((JSONObject) item).getString(key).equals(value)) {
                return (JSONObject) item;
            }
        }
        return null;
    }
}
