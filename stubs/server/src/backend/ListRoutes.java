/* Part of the backend stand-in: the paths of the record lists, ranking, catch detail and appeal. */
package backend;

import static backend.BackendServer.object;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

final class ListRoutes {
    private static final int PAGE_SIZE = 10;
    private static final String[] DOLLS = {"Bunny", "Bear", "Cat", "Duck"};

    private ListRoutes() {
    }

    static void install(final BackendServer server) {
        final State state = server.state;
        final String img = server.url() + "/img/";

        // Caught dolls (list type 0) and all catch records (type 3): ShopResponse of CaughtDoll.
        server.route("User/CatchedRecord", call -> {
            JSONArray caught = new JSONArray();
            for (Object item : state.catches) {
                if (((JSONObject) item).getIntValue("status") == 1) {
                    caught.add(item);
                }
            }
            return page(call, withMedia(server, caught));
        });
        server.route("User/CatchRecord", call -> page(call, withMedia(server, state.catches)));
        // Coins (type 2, AccountResponse), notices (type 5, OrderResponse), points log (type 17, ServiceResponse).
        server.route("User/Order", call -> page(call, state.coinRecords));
        server.route("User/Message", call -> page(call, state.messages));
        server.route("Task/PointOrder", call -> page(call, state.pointLog));

        // Rankings (type 8, RankResponse of RankingItem): tp 1 today's catches, tp 2 this week's, most first.
        server.route("App/Rank", call -> {
            final String key = call.json().getIntValue("tp") == 1 ? "today" : "week";
            List<JSONObject> sorted = new ArrayList<>();
            for (Object item : state.players) {
                if (((JSONObject) item).getIntValue(key) > 0) {
                    sorted.add((JSONObject) item);
                }
            }
            sorted.sort((a, b) -> b.getIntValue(key) - a.getIntValue(key));
            JSONArray ranked = new JSONArray();
            for (JSONObject player : sorted) {
                ranked.add(object("id", player.getIntValue("id"), "na", player.getString("na"),
                        "hd", img + "avatar-" + player.getIntValue("id"), "nu", player.getIntValue(key)));
            }
            return page(call, ranked);
        });

        // Another user's catches (type 9, ShopResponse with total): the dolls of this week.
        server.route("User/UserCatched", call -> {
            JSONObject player = null;
            for (Object item : state.players) {
                if (((JSONObject) item).getIntValue("id") == call.json().getIntValue("id")) {
                    player = (JSONObject) item;
                }
            }
            if (player == null) {
                throw new BackendServer.Failure(1, "No such user");
            }
            JSONArray caught = new JSONArray();
            for (int n = player.getIntValue("week"); n > 0; n--) {
                caught.add(object("id", player.getIntValue("id") + "-" + n, "name", DOLLS[n % DOLLS.length],
                        "date", "2026-12-" + (10 + n % 6) + " 12:00", "status", 1, "os", true, "ut", 0, "coin", 20, "aStat", 0));
            }
            return page(call, withMedia(server, caught));
        });

        // Appeal of a catch record: {ck: checked problem ids "1,3", id: record id, rm: remark}.
        // The record is then under review (aStat 1) in the lists and the catch detail.
        server.route("User/Appeal", call -> {
            JSONObject body = call.json();
            JSONObject record = null;
            for (Object item : state.catches) {
                if (((JSONObject) item).getString("id").equals(body.getString("id"))) {
                    record = (JSONObject) item;
                }
            }
            if (record == null) {
                throw new BackendServer.Failure(1, "No such catch record");
            }
            if (body.getString("ck") == null || body.getString("ck").isEmpty()) {
                throw new BackendServer.Failure(1, "Pick at least one problem");
            }
            if (record.getIntValue("aStat") == 1 || record.getIntValue("aStat") == 2) {
                throw new BackendServer.Failure(1, "This catch has been appealed already");
            }
            record.put("aStat", 1);
            state.appeals.add(object("id", record.getString("id"), "ck", body.getString("ck"), "rm", body.getString("rm")));
            return "";
        });
    }

    /** The records with their cover and video URLs. */
    private static JSONArray withMedia(BackendServer server, JSONArray records) {
        JSONArray list = new JSONArray();
        for (Object item : records) {
            JSONObject record = (JSONObject) ((JSONObject) item).clone();
            record.put("cover", server.url() + "/img/doll-" + record.getString("name"));
            record.put("video", server.url() + "/video/" + record.getString("id") + ".mp4");
            list.add(record);
        }
        return list;
    }

    /** Page "i" (from 1) of PAGE_SIZE items, with lastPage and the total count. */
    private static JSONObject page(BackendServer.Call call, JSONArray all) {
        int page = Math.max(1, call.json().getIntValue("i"));
        int from = Math.min(all.size(), (page - 1) * PAGE_SIZE);
        int to = Math.min(all.size(), from + PAGE_SIZE);
        return object("lastPage", to >= all.size(), "total", all.size(), "list", new JSONArray(all.subList(from, to)));
    }
}
