/* Part of the backend stand-in: the paths of the app start, the splash, login and the home screen. */
package backend;

import static backend.BackendServer.array;
import static backend.BackendServer.object;

import com.alibaba.fastjson.JSONArray;

final class StartRoutes {

    private StartRoutes() {
    }

    static void install(final BackendServer server) {
        final State state = server.state;
        final String img = server.url() + "/img/";

        // App start
        server.route("Config/Detail", call -> object("par", 1, "we", 1, "pa", 1, "aa", 1,
                "cs", array(object("ig", img + "banner-user", "lt", 1, "ls", server.url() + "/agreement", "it", "Help")),
                "bsc", 1, "nsc", 1, "isc", 1, "gc", 1, "ba", 0, "va", 0, "epc", 10, "egc", 10, "egb", 100, "vsc", 1));
        server.route("Address/Region", call -> object("ck", "1", "list", array(
                object("id", "100", "pd", "0", "nm", "Country"),
                object("id", "1", "pd", "100", "nm", "North"),
                object("id", "11", "pd", "1", "nm", "Harbour City"),
                object("id", "111", "pd", "11", "nm", "Old Town"),
                object("id", "112", "pd", "11", "nm", "New Town"),
                object("id", "2", "pd", "100", "nm", "South"),
                object("id", "21", "pd", "2", "nm", "River City"),
                object("id", "211", "pd", "21", "nm", "Bridge District"))));
        server.route("User/SendTip", call -> object("list", array("Dolls are sent within 3 days.",
                "Postage is free for 2 dolls or more.")));
        server.route("User/Problem", call -> object("list", array(object("id", 1, "content", "The claw did not grab"),
                object("id", 2, "content", "The video froze"), object("id", 3, "content", "Other"))));
        server.route("User/Info", call -> state.user);
        server.route("Config/Share", call -> object("vst", "My catch", "vsc", "Watch me catch a doll",
                "vsl", server.url() + "/video/", "vsi", img + "share", "ist", "Come and play", "isc",
                "Catch dolls with me", "isl", server.url() + "/invite", "isi", img + "invite"));

        // Splash
        server.route("App/ISPromote", call -> object("pc", img + "promote", "lp", server.url() + "/promote",
                "oe", 8, "euu", array(), "uu", array()));
        server.route("App/PL", call -> "");
        server.route("maintain/index.js", call -> object("m", 0, "lk", "", "co", ""));

        // Home
        server.route("Config/Update", call -> object("type", 0, "version", "1.0", "download", ""));
        server.route("App/Pops", call -> object("list", array()));
        server.route("App/Tab", call -> object("tabs", array(object("id", 1, "nm", "Rooms", "tp", 7, "db", 0,
                "lk", "https://api.dollclaw.example/api/Room/List"))));
        server.route("Token/TCISign", call -> object("s", "sig-" + state.user.getString("id")));
        server.route("Room/Banner", call -> object("list", array(object("ig", img + "room-banner", "lt", 2,
                "ls", server.url() + "/news"))));
        server.route("Room/List", call -> object("lastPage", true, "list", rooms(img)));
        server.route("Room/ListStatusV3", call -> {
            JSONArray list = new JSONArray();
            for (Object id : call.json().getJSONArray("rooms")) {
                list.add(object("id", String.valueOf(id), "status", 0, "tl", 30, "itl", 0));
            }
            return object("list", list);
        });
        server.route("User/Logout", call -> {
            state.token = null;
            return "";
        });
    }

    static JSONArray rooms(String img) {
        return array(object("id", "r1", "name", "Bunny", "cover", img + "bunny", "coin", 20, "status", 0, "show", 1, "tl", 30),
                object("id", "r2", "name", "Bear", "cover", img + "bear", "coin", 30, "status", 0, "show", 1, "tl", 30));
    }
}
