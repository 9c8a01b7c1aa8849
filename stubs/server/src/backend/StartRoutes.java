/* Part of the backend stand-in: the paths of the app start, the splash, login and the home screen. */
package backend;

import static backend.BackendServer.array;
import static backend.BackendServer.object;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

final class StartRoutes {

    private StartRoutes() {
    }

    static void install(final BackendServer server) {
        final State state = server.state;
        final String img = server.url() + "/img/";

        // App start
        server.route("Config/Detail", call -> object("par", 1, "we", 1, "pa", state.postage, "aa", 1,
                "cs", array(object("ig", img + "banner-user", "lt", 1, "ls", server.url() + "/agreement", "it", "Help")),
                "bsc", 1, "nsc", 1, "isc", 1, "gc", 1, "ba", 0, "va", 1, "epc", 10, "egc", 10, "egb", 100, "vsc", 1));
        // "id" is the ck of the regions the app holds: the same ck gets an empty list (keep yours)
        server.route("Address/Region", call -> object("ck", "1", "list",
                "1".equals(call.json().getString("id")) ? array() : state.regions));
        server.route("User/SendTip", call -> object("list", array("Dolls are sent within 3 days.",
                "Postage is free for 2 dolls or more.")));
        server.route("User/Problem", call -> object("list", array(object("id", 1, "content", "The claw did not grab"),
                object("id", 2, "content", "The video froze"), object("id", 3, "content", "Other"))));
        server.route("User/Info", call -> state.user);
        server.route("Config/Share", call -> object("vst", "My catch", "vsc", "Watch me catch a doll",
                "vsl", server.url() + "/video/", "vsi", img + "share", "ist", "Come and play", "isc",
                "Catch dolls with me", "isl", server.url() + "/invite", "isi", img + "invite", "cst", "My dolls", "csc",
                "Look what I caught", "csl", server.url() + "/caught", "csi", img + "caught"));

        // Splash
        server.route("App/ISPromote", call -> object("pc", img + "promote", "lp", server.url() + "/promote",
                "oe", 8, "euu", array(), "uu", array()));
        server.route("App/PL", call -> "");
        server.route("maintain/index.js", call -> state.maintenance);

        // Login: a code is sent to the phone (kept in state.codes), login or bind with it
        server.route("User/VerifyCode", call -> {
            String phone = call.json().getString("ph");
            if (phone == null || !phone.matches("0?1\\d{10}")) {
                throw new BackendServer.Failure(2, "Invalid phone number");
            }
            state.codes.put(phone, String.format("%04d", new java.util.Random().nextInt(10000)));
            return "";
        });
        server.route("User/login", call -> signIn(state, call));
        server.route("User/bind", call -> {
            if (state.token == null || !("Bearer " + state.token).equals(call.authorization)) {
                throw new BackendServer.Failure(1, "Not logged in");
            }
            return signIn(state, call);
        });

        // Home
        // the app sends its version as "av": another version than the newest is offered the newest
        server.route("Config/Update", call -> state.latestVersion == null
                || call.query != null && call.query.contains("av=" + state.latestVersion + "&") ? ""
                : object("type", 1, "version", state.latestVersion,
                        "download", server.url() + "/apk/update?v=" + state.latestVersion));
        // the update package (no real APK here: the envelope naming the version is the file's content)
        server.route("apk/update", call -> object("version", call.query));
        server.route("App/Pops", call -> object("list", state.pops));
        server.route("App/Tab", call -> object("tabs", array(object("id", 1, "nm", "Rooms", "tp", 7, "db", 1,
                "lk", "https://api.dollclaw.example/api/Room/List"), object("id", 2, "nm", "Ranking", "tp", 2))));
        server.route("Token/TCISign", call -> object("s", "sig-" + state.user.getString("id")));
        server.route("Room/Banner", call -> object("list", array(object("ig", img + "room-banner", "lt", 2,
                "ls", server.url() + "/news"))));
        // the room cards of the home tab, 10 a page ("i" from 1); "span": seconds between status polls
        server.route("Room/List", call -> {
            java.util.List<String> ids = new java.util.ArrayList<>(state.rooms.keySet());
            java.util.Collections.sort(ids);
            int page = Math.max(1, call.json().getIntValue("i"));
            JSONArray list = new JSONArray();
            for (int n = (page - 1) * 10; n < Math.min(ids.size(), page * 10); n++) {
                JSONObject room = state.rooms.get(ids.get(n));
                list.add(object("id", ids.get(n), "name", room.getString("na"), "cover", img + ids.get(n),
                        "coin", room.getIntValue("co"), "status", room.getIntValue("status"), "show", 1,
                        "tl", 2, "itl", room.getIntValue("status") == 4 ? 1 : 0));
            }
            return object("lastPage", page * 10 >= ids.size(), "span", state.roomSpan, "list", list);
        });
        server.route("Room/ListStatusV3", call -> {
            JSONArray list = new JSONArray();
            for (Object id : call.json().getJSONArray("rooms")) {
                JSONObject room = state.rooms.get(String.valueOf(id));
                if (room != null) {
                    list.add(object("id", String.valueOf(id), "status", room.getIntValue("status"), "tl", 2,
                            "itl", room.getIntValue("status") == 4 ? 1 : 0));
                }
            }
            return object("list", list);
        });
        server.route("User/Logout", call -> {
            state.token = null;
            return "";
        });
    }

    /** Login or bind with a code sent by User/VerifyCode: a new token for a phone account (user type 1). */
    private static JSONObject signIn(State state, BackendServer.Call call) throws BackendServer.Failure {
        String phone = call.json().getString("ph");
        String code = call.json().getString("code");
        if (code == null || !code.equals(state.codes.get(phone))) {
            throw new BackendServer.Failure(2, "Wrong verification code");
        }
        state.codes.remove(phone);
        state.token = java.util.UUID.randomUUID().toString();
        state.userType = 1;
        state.user.put("ph", phone);
        return object("tokenType", "Bearer", "accessToken", state.token, "needBinding", false,
                "userType", state.userType, "user", state.user);
    }

    static JSONArray rooms(String img) {
        return array(object("id", "r1", "name", "Bunny", "cover", img + "bunny", "coin", 20, "status", 0, "show", 1, "tl", 30),
                object("id", "r2", "name", "Bear", "cover", img + "bear", "coin", 30, "status", 0, "show", 1, "tl", 30));
    }
}
