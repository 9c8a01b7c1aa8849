/* Part of the backend stand-in: what it keeps in memory between requests. */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class State {
    /** Verification codes sent, by phone number. */
    public final Map<String, String> codes = new HashMap<>();
    /** The signed-in account's token; null while nobody is signed in. */
    public String token;
    /** 1 for a phone account, 4 for a guest. */
    public int userType = 1;
    public final JSONObject user = BackendServer.object("id", "100001", "name", "Player", "header", "",
            "coin", 100, "catched", 2, "ph", "", "dolls", 2, "ne", 0, "ftc", 0);
    public final JSONArray addresses = new JSONArray();
    public int points = 120;
    /** The game rooms by id, as Room/Detail answers them, each with its catch "records" (GameRoutes). */
    public final Map<String, JSONObject> rooms = new HashMap<>();
    /** Whether a grab (Catch/Press) wins; tests set it. */
    public boolean grabWins;
    /** Recharge items offered (Config/RechargeItem). */
    public final JSONArray rechargeItems = BackendServer.array(
            BackendServer.object("id", "r6", "coin", 60, "send", 0, "rk", "", "cost", 6.0, "ig", ""),
            BackendServer.object("id", "r30", "coin", 300, "send", 30, "rk", "30", "cost", 30.0, "ig", ""),
            BackendServer.object("id", "r98", "coin", 980, "send", 120, "rk", "120", "cost", 98.0, "ig", ""));
    /** The account's coupons (User/Ticket): tp 1 = game coupon, en false = expired or used. */
    public final JSONArray coupons = BackendServer.array(
            BackendServer.object("id", 1, "nm", "2 off 10", "tp", 0, "uo", 0, "et", "2027-01-31", "lt", 10.0, "dd", 2.0, "en", true),
            BackendServer.object("id", 2, "nm", "5.5 off 50", "tp", 0, "uo", 1, "et", "2027-02-28", "lt", 50.0, "dd", 5.5, "en", true),
            BackendServer.object("id", 3, "nm", "1 free game", "tp", 1, "uo", 0, "et", "2027-01-15", "lt", 0.0, "dd", 1.0, "en", true),
            BackendServer.object("id", 4, "nm", "3 off 6", "tp", 0, "uo", 0, "et", "2026-11-30", "lt", 6.0, "dd", 3.0, "en", false));
    /** Payment orders created (User/UnifiedOrderV2); none is ever marked paid here. */
    public final JSONArray orders = new JSONArray();
    /** The account's catch records, newest first (User/CatchRecord; status 1 = caught, os = appeal period over, aStat 1 = appeal under review). */
    public final JSONArray catches = BackendServer.array(
            BackendServer.object("id", "c4", "name", "Bunny", "date", "2026-12-15 20:10", "status", 1, "os", false, "ut", 0, "coin", 20, "aStat", 0),
            BackendServer.object("id", "c3", "name", "Bear", "date", "2026-12-15 20:05", "status", 0, "os", false, "ut", 0, "coin", 30, "aStat", 0),
            BackendServer.object("id", "c2", "name", "Bear", "date", "2026-12-01 18:00", "status", 0, "os", true, "ut", 1, "coin", 0, "aStat", 0),
            BackendServer.object("id", "c1", "name", "Bunny", "date", "2026-11-30 09:30", "status", 1, "os", true, "ut", 0, "coin", 20, "aStat", 2));
    /** Appeals sent (User/Appeal): {id, ck, rm}. */
    public final JSONArray appeals = new JSONArray();
    /** Coin records (User/Order), notices (User/Message) and the points log (Task/PointOrder), newest first. */
    public final JSONArray coinRecords = BackendServer.array(
            BackendServer.object("name", "Bunny", "date", "2026-12-15 20:10", "coin", -20),
            BackendServer.object("name", "Recharge", "date", "2026-12-15 20:00", "coin", 60));
    public final JSONArray messages = BackendServer.array(
            BackendServer.object("dt", "2026-12-15 21:00", "ct", "Your dolls are on their way", "tp", 1),
            BackendServer.object("dt", "2026-12-14 12:00", "ct", "Double coins this weekend", "tp", 2));
    public final JSONArray pointLog = BackendServer.array(
            BackendServer.object("nm", "Video ad", "dt", "2026-12-15 19:00", "po", 20),
            BackendServer.object("nm", "Sign in", "dt", "2026-12-15 08:00", "po", 100));
    /** Other players of the rankings (App/Rank tp 1 = today, tp 2 = this week; User/UserCatched by id). */
    public final JSONArray players = BackendServer.array(
            BackendServer.object("id", 201, "na", "Amy", "today", 5, "week", 9),
            BackendServer.object("id", 202, "na", "Ben", "today", 3, "week", 12),
            BackendServer.object("id", 203, "na", "Cat", "today", 7, "week", 8),
            BackendServer.object("id", 204, "na", "Dan", "today", 1, "week", 4),
            BackendServer.object("id", 205, "na", "Eve", "today", 0, "week", 2));
    /** The address regions (Address/Region): a root country (pd "0"), provinces, cities, districts (names may repeat under other parents). */
    public final JSONArray regions = BackendServer.array(
            BackendServer.object("id", "100", "pd", "0", "nm", "Country"),
            BackendServer.object("id", "1", "pd", "100", "nm", "North"),
            BackendServer.object("id", "11", "pd", "1", "nm", "Harbour City"),
            BackendServer.object("id", "111", "pd", "11", "nm", "Old Town"),
            BackendServer.object("id", "112", "pd", "11", "nm", "New Town"),
            BackendServer.object("id", "2", "pd", "100", "nm", "South"),
            BackendServer.object("id", "21", "pd", "2", "nm", "River City"),
            BackendServer.object("id", "211", "pd", "21", "nm", "Bridge District"),
            BackendServer.object("id", "212", "pd", "21", "nm", "New Town"));
    /** Postage of a one-doll parcel in coins (Config/Detail "pa"); two dolls or more ship free (OrderRoutes). */
    public int postage = 60;
    /** The dolls held, not shipped nor exchanged (User/NotApplySend): DollBean fields, "co" coins they exchange for, "dco" coins per game of their room. */
    public final JSONArray dolls = new JSONArray();
    /** Parcels asked for, newest first (User/ApplySendV2): DollBeanInfo fields, carrier "nm", "tel", state "st", "track" rows. */
    public final JSONArray parcels = new JSONArray();
    /** Files received by the upload service (UploadRoutes), by name; while uploadDown it cannot be reached. */
    public final Map<String, byte[]> uploads = new HashMap<>();
    public boolean uploadDown;
    /** Pop-ups App/Pops hands out, in order (Topic: tp 1 invitation "tks", 2 sign-in "sign", 3 activity "ap"). */
    public final JSONArray pops = new JSONArray();
    /** The newest app version Config/Update offers to other versions ("download" its APK); null offers none. */
    public String latestVersion;
    /** Seconds between the home's room-status polls (Room/List "span"). */
    public int roomSpan = 3;
    /** The maintenance page (ServerStatus: m 1 = under maintenance, co its text, lk its link). */
    public final JSONObject maintenance = BackendServer.object("m", 0, "lk", "", "co", "");
    /** Daily sign-in (App/CheckDetail, App/Check): days signed in the current 7-day round, and whether today is one of them. */
    public int signedDays;
    public boolean signedToday;
    /** Invite codes of other players (User/UseInvite: code -> their id), the one this account used, and gift codes (User/UseWelfare: code -> coins), each usable once. */
    public final Map<String, String> inviteCodes = new HashMap<>();
    public String usedInvite;
    public final Map<String, Integer> giftCodes = new HashMap<>();
    public final java.util.Set<String> usedGifts = new java.util.HashSet<>();
    public int nextId = 1000;

    {
        inviteCodes.put("AMY201", "201");
        inviteCodes.put("BEN202", "202");
        giftCodes.put("GIFT2026", 100);
    }

    public String nextId() {
        return String.valueOf(++nextId);
    }
}
