/* Part of the backend stand-in: the paths of the game room: room detail and status, catching, chat members, catch videos, uploads. */
package backend;

import static backend.BackendServer.array;
import static backend.BackendServer.object;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

final class GameRoutes {
    private static final int PAGE_SIZE = 10;

    private GameRoutes() {
    }

    static void install(final BackendServer server) {
        final State state = server.state;
        final String img = server.url() + "/img/";
        // The rooms of the home list, each a machine with two cameras; r1 has a history of catches.
        for (Object item : StartRoutes.rooms(img)) {
            JSONObject card = (JSONObject) item;
            String id = card.getString("id");
            JSONObject room = object("id", id, "na", card.getString("name"), "co", card.getIntValue("coin"),
                    "gd", "group-" + id, "de", "Size 20 cm", "images", array(img + id + "-a", img + id + "-b"),
                    "screenshots", object("1", img + id + "-cam1", "2", img + id + "-cam2"), "cids", array(1, 2),
                    "status", 4, "span", 1, "sm", 1, "em", 0, "mt", 8, "mc", 3, "ne", 3, "st", 1, "tc", 1,
                    "cU", object("id", "0"), "result", -1, "ps", 0, "gr", "", "crId", 0, "records", new JSONArray());
            state.rooms.put(id, room);
        }
        for (int n = 1; n <= 12; n++) {
            state.rooms.get("r1").getJSONArray("records").add(record(server, "Player " + n, "r1-" + n));
        }

        server.route("Room/Detail", call -> detail(state, room(state, call.json()), null));
        server.route("Room/DetailV2", call -> detail(state, room(state, call.json()), null));
        server.route("Room/Status", call -> detail(state, room(state, call.json()), others(state, call.json().getString("id"))));
        server.route("Room/SDList", call -> object("list", others(state, call.json().getString("id"))));
        server.route("User/ChannleCatchedRecord", call -> {
            JSONArray records = room(state, call.json()).getJSONArray("records");
            int from = Math.min(records.size(), (Math.max(1, call.json().getIntValue("i")) - 1) * PAGE_SIZE);
            int to = Math.min(records.size(), from + PAGE_SIZE);
            return object("lastPage", to >= records.size(), "list", new JSONArray(records.subList(from, to)));
        });
        server.route("Catch/Start", call -> {
            JSONObject room = room(state, call.json());
            if (room.getIntValue("status") != 4) {
                throw new BackendServer.Failure(3, "The machine is busy");
            }
            JSONObject user = state.user;
            // A coupon pays when the room takes them and the user holds enough; coins otherwise.
            if (room.getIntValue("st") == 1 && user.getIntValue("ftc") > 0 && user.getIntValue("ftc") >= room.getIntValue("tc")) {
                user.put("ftc", user.getIntValue("ftc") - room.getIntValue("tc"));
            } else if (user.getIntValue("coin") < room.getIntValue("co")) {
                throw new BackendServer.Failure(2, "Not enough coins");
            } else {
                user.put("coin", user.getIntValue("coin") - room.getIntValue("co"));
            }
            room.put("crId", ++state.nextId);
            room.put("status", 1);
            room.put("result", 2);
            room.put("cU", object("id", user.getString("id"), "name", user.getString("name"), "header", user.getString("header")));
            return object("crId", state.nextId);
        });
        server.route("Catch/StartPush", call -> {
            room(state, call.json()).put("pushing", true);
            return "";
        });
        server.route("Catch/Direct", call -> {
            JSONObject room = room(state, call.json());
            room.put("direction", call.json().getIntValue("st") == 1 ? call.json().getInteger("dt") : null);
            return "";
        });
        server.route("Catch/Press", call -> {
            JSONObject room = room(state, call.json());
            if (room.getIntValue("result") != 2 || !state.user.getString("id").equals(room.getJSONObject("cU").getString("id"))) {
                throw new BackendServer.Failure(6, "No round of yours is running");
            }
            room.put("result", state.grabWins ? 1 : 0);
            room.put("status", 4);
            if (state.grabWins) {
                state.user.put("catched", state.user.getIntValue("catched") + 1);
                room.getJSONArray("records").add(0, record(server, state.user.getString("name"), room.getString("id") + "-" + room.getIntValue("crId")));
            }
            return "";
        });
        server.route("Catch/End", call -> {
            JSONObject room = room(state, call.json());
            if (room.getIntValue("crId") == call.json().getIntValue("cid")) {
                room.put("cU", object("id", "0"));
                room.put("status", 4);
                room.put("ended", call.json().getIntValue("tp"));
            }
            return "";
        });
        server.route("app/VideoDelay", call -> {
            JSONObject room = room(state, call.json());
            JSONArray delayed = room.containsKey("delayed") ? room.getJSONArray("delayed") : new JSONArray();
            delayed.add(call.json().getIntValue("cid"));
            room.put("delayed", delayed);
            return "";
        });
        // Chat members: the IM members' profiles, then the room's recent players.
        server.route("User/BSimpleInfo", call -> {
            JSONArray list = new JSONArray();
            for (Object id : JSON.parseArray(call.body)) {
                list.add(object("id", String.valueOf(id), "name", "Player " + id, "hd", img + "avatar-" + id));
            }
            return object("list", list);
        });
        server.route("User/Users", call -> {
            JSONArray list = new JSONArray();
            for (Object item : room(state, call.json()).getJSONArray("records")) {
                String name = ((JSONObject) item).getString("na");
                if (list.size() < call.json().getIntValue("di") + 3 && !JSON.toJSONString(list).contains("\"" + name + "\"")) {
                    list.add(object("id", "", "name", name, "hd", ((JSONObject) item).getString("hd")));
                }
            }
            return object("list", list);
        });
    }

    private static JSONObject record(BackendServer server, String name, String video) {
        return object("na", name, "hd", server.url() + "/img/avatar", "ve", server.url() + "/video/" + video + ".mp4",
                "dt", "2026-12-16 10:00");
    }

    private static JSONObject room(State state, JSONObject body) throws BackendServer.Failure {
        JSONObject room = state.rooms.get(body.getString("id"));
        if (room == null) {
            throw new BackendServer.Failure(1, "No such room");
        }
        return room;
    }

    private static JSONObject detail(State state, JSONObject room, JSONArray others) {
        JSONObject detail = (JSONObject) room.clone();
        detail.remove("records");
        if (others != null) {
            detail.put("sDStatus", others);
        }
        return detail;
    }

    private static JSONArray others(State state, String id) {
        JSONArray list = new JSONArray();
        for (JSONObject room : state.rooms.values()) {
            if (!room.getString("id").equals(id)) {
                list.add(object("id", room.getString("id"), "cover", room.getJSONArray("images").getString(0),
                        "status", room.getIntValue("status")));
            }
        }
        return list;
    }
}
