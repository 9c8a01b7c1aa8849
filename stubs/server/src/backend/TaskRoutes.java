/* Part of the backend stand-in: the paths of the task centre: points, ad rewards and point exchange. */
package backend;

import static backend.BackendServer.object;

import com.alibaba.fastjson.JSONObject;

import java.util.HashSet;
import java.util.Set;

final class TaskRoutes {
    /** Points an ad watched to the end earns. */
    static final int AD_POINTS = 20;

    private TaskRoutes() {
    }

    static void install(final BackendServer server) {
        final State state = server.state;
        // Metrics: wa = ads rewarded so far (part of the app's q signature), tp = points ever earned,
        // tgp = earned today, tep = the balance (state.points)
        final JSONObject totals = object("wa", 0, "tp", 240, "tgp", 0);
        final Set<String> ads = new HashSet<>();

        server.route("Task/Point", call -> object("wa", totals.getIntValue("wa"), "tp", totals.getIntValue("tp"),
                "tep", state.points, "tgp", totals.getIntValue("tgp")));
        // An ad (tp 1 InMobi, 2 reward video) is handed out for a signed request; its aid claims the reward once.
        server.route("Task/VAS", call -> {
            signed(call);
            String aid = "ad" + call.json().getIntValue("tp") + "-" + state.nextId();
            ads.add(aid);
            return object("aid", aid);
        });
        server.route("Task/VAE", call -> {
            signed(call);
            if (!ads.remove(call.json().getString("aid"))) {
                throw new BackendServer.Failure(3, "This ad was not handed out or is already rewarded");
            }
            totals.put("wa", totals.getIntValue("wa") + 1);
            totals.put("tp", totals.getIntValue("tp") + AD_POINTS);
            totals.put("tgp", totals.getIntValue("tgp") + AD_POINTS);
            state.points += AD_POINTS;
            state.pointLog.add(0, object("nm", "Video ad", "dt", "2026-12-16 10:00", "po", AD_POINTS));
            return object("p", AD_POINTS, "wa", totals.getIntValue("wa"));
        });
        // {"po": points}: no more than the balance, which is lowered
        server.route("Task/PointExchange", call -> {
            int po = call.json().getIntValue("po");
            if (po <= 0 || po > state.points) {
                throw new BackendServer.Failure(2, "Not enough points");
            }
            state.points -= po;
            state.pointLog.add(0, object("nm", "Exchanged for dolls", "dt", "2026-12-16 10:00", "po", -po));
            return new BackendServer.Said("Exchanged " + po + " points; " + state.points + " left", "");
        });
    }

    /** The q signature is taken as the app computes it: it only has to be there. */
    private static void signed(BackendServer.Call call) throws BackendServer.Failure {
        if (call.query == null || !call.query.startsWith("q=") || call.query.length() == 2) {
            throw new BackendServer.Failure(3, "Invalid signature");
        }
    }
}
