/* Part of the backend stand-in: the paths of the dolls: addresses, shipping, exchange for coins, delivery tracking. */
package backend;

import static backend.BackendServer.array;
import static backend.BackendServer.object;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

final class OrderRoutes {
    private static final int PAGE = 10;

    private OrderRoutes() {
    }

    static void install(final BackendServer server) {
        final State state = server.state;
        final String img = server.url() + "/img/";
        state.dolls.add(doll("5001", "Bunny", img + "bunny", "2026-12-01 10:00", 15, 20));
        state.dolls.add(doll("5002", "Bunny", img + "bunny", "2026-12-02 11:30", 15, 20));
        state.dolls.add(doll("5003", "Bear", img + "bear", "2026-12-03 18:45", 25, 30));
        state.parcels.add(object("od", "SF1234567890", "sd", "4001", "re", "Ann Lee", "pr", "North", "ci", "Harbour City",
                "co", "Old Town", "de", "12 Harbour Road", "tl", "13800138000", "dt", "2026-11-20 09:00",
                "crs", array(object("nm", "Bear", "dt", "2026-11-18 20:10", "cv", img + "bear")),
                "nm", "SF Express", "tel", "95338", "st", 2,
                "track", array(object("de", "Left the Harbour City hub", "dt", "2026-11-21 08:00"),
                        object("de", "Picked up at the warehouse", "dt", "2026-11-20 17:00"))));

        // Addresses
        server.route("User/GetAddressList", call -> page(state.addresses, call.json().getIntValue("i")));
        server.route("User/GetDefaultAddress", call -> {
            for (Object address : state.addresses) {
                if (((JSONObject) address).getIntValue("df") == 1) {
                    return object("detail", address);
                }
            }
            return object();
        });
        server.route("User/SetDefaultAddress", call -> {
            JSONObject chosen = find(state.addresses, "id", call.json().getString("id"), "No such address");
            for (Object address : state.addresses) {
                ((JSONObject) address).put("df", address == chosen ? 1 : 0);
            }
            return "";
        });
        server.route("User/AddressDel", call -> {
            state.addresses.remove(find(state.addresses, "id", call.json().getString("id"), "No such address"));
            return "";
        });
        server.route("User/AddressSet", call -> {
            JSONObject body = call.json();
            JSONObject address = body.containsKey("id")
                    ? find(state.addresses, "id", body.getString("id"), "No such address") : object("id", state.nextId());
            address.put("re", body.getString("re"));
            address.put("tel", body.getString("tel"));
            address.put("pro", body.getIntValue("pro"));
            address.put("proN", region(state, body.getString("pro")));
            address.put("ci", body.getIntValue("ci"));
            address.put("ciN", region(state, body.getString("ci")));
            address.put("co", body.getIntValue("co"));
            address.put("coN", region(state, body.getString("co")));
            address.put("de", body.getString("de"));
            boolean isDefault = "1".equals(body.getString("df")) || state.addresses.isEmpty();
            for (Object other : state.addresses) {
                if (isDefault) {
                    ((JSONObject) other).put("df", 0);
                }
            }
            address.put("df", isDefault ? 1 : 0);
            if (!state.addresses.contains(address)) {
                state.addresses.add(address);
            }
            return "";
        });

        // My dolls, shipping and tracking
        server.route("User/NotApplySend", call -> page(state.dolls, call.json().getIntValue("i")));
        server.route("User/ApplySendV2", call -> page(state.parcels, call.json().getIntValue("i")));
        server.route("User/DollPack", call -> {
            JSONObject body = call.json();
            JSONObject address = find(state.addresses, "id", body.getString("aId"), "No such address");
            List<JSONObject> dolls = held(state, body.getJSONArray("crIds"));
            // One doll pays the postage from the coins; two or more ship free.
            if (dolls.size() == 1) {
                if (state.user.getIntValue("coin") < state.postage) {
                    throw new BackendServer.Failure(2, "Postage of " + state.postage + " coins not prepaid");
                }
                state.user.put("coin", state.user.getIntValue("coin") - state.postage);
            }
            JSONArray goods = new JSONArray();
            for (JSONObject doll : dolls) {
                state.dolls.remove(doll);
                goods.add(object("nm", doll.getString("name"), "dt", doll.getString("date"), "cv", doll.getString("cover")));
            }
            String now = now();
            state.parcels.add(0, object("od", "", "sd", state.nextId(), "re", address.getString("re"),
                    "pr", address.getString("proN"), "ci", address.getString("ciN"), "co", address.getString("coN"),
                    "de", address.getString("de"), "tl", address.getString("tel"), "dt", now, "crs", goods,
                    "nm", "", "tel", "", "st", 1, "track", array(object("de", "Request received", "dt", now))));
            return "";
        });
        server.route("Address/ExpressTrack", call -> {
            JSONObject body = call.json();
            JSONObject parcel = find(state.parcels, "sd", body.getString("sId"), "No such parcel");
            if (!parcel.getString("od").equals(body.getString("order"))) {
                throw new BackendServer.Failure(1, "No such waybill");
            }
            return object("nm", parcel.getString("nm"), "tel", parcel.getString("tel"), "st", parcel.getIntValue("st"),
                    "list", parcel.getJSONArray("track"));
        });

        // Exchange for coins
        server.route("User/ExchangeDollCoin", call -> {
            JSONArray list = new JSONArray();
            if (call.json().getIntValue("i") <= 1) {
                for (JSONObject doll : held(state, call.json().getJSONArray("crIds"))) {
                    list.add(object("id", doll.getString("id"), "co", doll.getIntValue("co"), "dco", doll.getIntValue("dco")));
                }
            }
            return object("lastPage", true, "list", list);
        });
        server.route("User/ExchangeCoin", call -> {
            int coins = 0;
            for (JSONObject doll : held(state, call.json().getJSONArray("crIds"))) {
                coins += doll.getIntValue("co");
                state.dolls.remove(doll);
            }
            state.user.put("coin", state.user.getIntValue("coin") + coins);
            state.coinRecords.add(0, object("name", "Dolls exchanged", "date", now(), "coin", coins));
            return "";
        });
    }

    static JSONObject doll(String id, String name, String cover, String date, int co, int dco) {
        return object("id", id, "sd", 1, "gt", 0, "cover", cover, "name", name, "date", date, "co", co, "dco", dco);
    }

    private static JSONObject page(JSONArray all, int page) {
        int from = Math.max(0, page - 1) * PAGE;
        int to = Math.min(all.size(), from + PAGE);
        return object("lastPage", to >= all.size(), "total", all.size(),
                "list", from < to ? new JSONArray(all.subList(from, to)) : new JSONArray());
    }

    private static JSONObject find(JSONArray items, String key, String value, String missing) throws BackendServer.Failure {
        for (Object item : items) {
            if (((JSONObject) item).getString(key).equals(value)) {
                return (JSONObject) item;
            }
        }
        throw new BackendServer.Failure(1, missing);
    }

    /** The held dolls named by ids, in that order; refused when one is not held or none is named. */
    private static List<JSONObject> held(State state, JSONArray ids) throws BackendServer.Failure {
        List<JSONObject> dolls = new ArrayList<>();
        for (Object id : ids == null ? new JSONArray() : ids) {
            dolls.add(find(state.dolls, "id", String.valueOf(id), "No such doll"));
        }
        if (dolls.isEmpty()) {
            throw new BackendServer.Failure(1, "No doll chosen");
        }
        return dolls;
    }

    private static String region(State state, String id) {
        for (Object region : state.regions) {
            if (((JSONObject) region).getString("id").equals(id)) {
                return ((JSONObject) region).getString("nm");
            }
        }
        return "";
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }
}
