/* Part of the backend stand-in: the paths of the user centre, profile, settings, sign-in, invite and gift codes. */
package backend;

import static backend.BackendServer.array;
import static backend.BackendServer.object;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

final class UserRoutes {

    private UserRoutes() {
    }

    static void install(final BackendServer server) {
        final State state = server.state;
        final String img = server.url() + "/img/";

        // Profile: the new name is kept in the user User/Info answers
        server.route("User/ChangeName", call -> {
            String name = call.json().getString("name");
            if (name == null || name.trim().isEmpty()) {
                throw new BackendServer.Failure(2, "The name cannot be empty");
            }
            state.user.put("name", name.trim());
            return "";
        });

        // Daily sign-in: a 7-day round (dt 0-6), "no" is today's dt, "rs" the reward of day 1-7
        server.route("App/CheckDetail", call -> signRecord(state, img));
        server.route("App/Check", call -> {
            if (state.signedToday) {
                throw new BackendServer.Failure(2, "You have already signed in today");
            }
            state.signedDays = state.signedDays % 7 + 1;
            state.signedToday = true;
            state.user.put("coin", state.user.getIntValue("coin") + reward(state.signedDays));
            return signRecord(state, img).getJSONObject("rs").getJSONObject(String.valueOf(state.signedDays));
        });

        // Invite friends: this account's code (derived from its id), another player's code used once
        server.route("User/GetInvite", call -> object("code", inviteCode(state)));
        server.route("User/UseInvite", call -> {
            String code = call.json().getString("id");
            if (code == null || code.length() != 6 || !state.inviteCodes.containsKey(code) && !code.equals(inviteCode(state))) {
                throw new BackendServer.Failure(2, "No such invite code");
            }
            if (code.equals(inviteCode(state))) {
                throw new BackendServer.Failure(2, "You cannot use your own invite code");
            }
            if (state.usedInvite != null) {
                throw new BackendServer.Failure(2, "You have already used an invite code");
            }
            state.usedInvite = code;
            JSONObject coupon = object("id", state.coupons.size() + 1, "nm", "Invitation coupon", "tp", 0, "uo", 0,
                    "et", "2027-12-31", "lt", 10.0, "dd", 2.0, "en", true);
            state.coupons.add(coupon);
            return object("tp", 1, "img", img + "invite-reward", "ti", "Invited by player " + state.inviteCodes.get(code),
                    "cl", "FF6A6A", "tks", array(object("nm", coupon.getString("nm"), "tp", 0, "c", 1,
                            "et", coupon.getString("et"), "lt", coupon.get("lt"), "dd", coupon.get("dd"))));
        });

        // Gift codes: each gives its coins once
        server.route("User/UseWelfare", call -> {
            String code = call.json().getString("id");
            Integer coins = code == null ? null : state.giftCodes.get(code);
            if (coins == null) {
                throw new BackendServer.Failure(2, "No such gift code");
            }
            if (!state.usedGifts.add(code)) {
                throw new BackendServer.Failure(2, "This gift code has been used");
            }
            state.user.put("coin", state.user.getIntValue("coin") + coins);
            return object("tp", 1, "img", img + "gift", "ti", "Gift " + code, "cl", "FFB400",
                    "tks", array(object("nm", "Coins", "tp", 1, "c", 1, "dd", coins)));
        });

        // The share texts of an activity page (a banner's "si")
        server.route("Config/ShareDetail", call -> {
            int id = call.json().getIntValue("id");
            return object("asl", server.url() + "/activity/" + id, "ast", "Activity " + id,
                    "asc", "Join activity " + id + " with me", "asi", img + "activity-" + id);
        });
    }

    private static int reward(int day) {
        return day == 7 ? 100 : day * 10;
    }

    private static JSONObject signRecord(State state, String img) {
        // after a full round the next day starts a new one
        int signed = state.signedDays == 7 && !state.signedToday ? 0 : state.signedDays;
        JSONArray days = new JSONArray();
        JSONObject rewards = new JSONObject(true);
        for (int dt = 0; dt < 7; dt++) {
            days.add(object("dt", dt, "ck", dt < signed));
            rewards.put(String.valueOf(dt + 1), object("ia", img + "sign-" + (dt + 1) + "-ok", "ib", img + "sign-" + (dt + 1),
                    "m", reward(dt + 1) + " coins"));
        }
        return object("no", state.signedToday ? signed - 1 : signed, "ckList", days, "rs", rewards);
    }

    private static String inviteCode(State state) {
        String code = Integer.toString(Integer.parseInt(state.user.getString("id")), 36).toUpperCase();
        return "XXXXXX".substring(code.length()) + code;
    }
}
