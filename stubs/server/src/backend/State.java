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
    public int nextId = 1000;

    public String nextId() {
        return String.valueOf(++nextId);
    }
}
