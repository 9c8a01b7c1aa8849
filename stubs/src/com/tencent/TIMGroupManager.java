// Stand-in for Tencent IM (TIM 2.x, package com.tencent): group membership, kept in memory. Joining
// and quitting always succeed; members are the users who joined in this process.
package com.tencent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TIMGroupManager {
    private static final TIMGroupManager instance = new TIMGroupManager();

    /** group id -> member id -> join time (seconds) */
    private final Map<String, LinkedHashMap<String, Long>> groups = new HashMap<>();

    public static TIMGroupManager getInstance() {
        return instance;
    }

    public void applyJoinGroup(String groupId, String reason, final TIMCallBack callback) {
        if (groupId == null || groupId.length() == 0) {
            fail(callback, 10015, "invalid group id");
            return;
        }
        String user = TIMManager.getInstance().getLoginUser();
        if (user != null) {
            synchronized (groups) {
                LinkedHashMap<String, Long> members = groups.get(groupId);
                if (members == null) {
                    members = new LinkedHashMap<>();
                    groups.put(groupId, members);
                }
                if (!members.containsKey(user)) {
                    members.put(user, System.currentTimeMillis() / 1000);
                }
            }
        }
        // Reports success even when no user is logged in, and then no member is added; the SDK
        // reports an error for group calls made before login.
        succeed(callback);
    }

    public void quitGroup(String groupId, final TIMCallBack callback) {
        String user = TIMManager.getInstance().getLoginUser();
        synchronized (groups) {
            LinkedHashMap<String, Long> members = groups.get(groupId);
            if (members != null && user != null) {
                members.remove(user);
            }
        }
        succeed(callback);
    }

    /**
     * Returns the members in join order, one page of up to 50 starting at nextSeq (0 = first page).
     * flags and custom fields are ignored; every member counts as a normal member.
     */
    public void getGroupMembersByFilter(String groupId, long flags, TIMGroupMemberRoleFilter filter,
                                        List<String> custom, long nextSeq,
                                        final TIMValueCallBack<TIMGroupMemberSuccV2> callback) {
        if (callback == null) {
            return;
        }
        List<TIMGroupMemberInfo> all = new ArrayList<>();
        synchronized (groups) {
            LinkedHashMap<String, Long> members = groups.get(groupId);
            // Owner and Admin filters give an empty page here because no roles are kept; the SDK
            // returns those members from its server.
            if (members != null && (filter == null || filter == TIMGroupMemberRoleFilter.All
                    || filter == TIMGroupMemberRoleFilter.Normal)) {
                for (Map.Entry<String, Long> entry : members.entrySet()) {
                    all.add(new TIMGroupMemberInfo(entry.getKey(), entry.getValue()));
                }
            }
        }
        int from = (int) Math.max(0, Math.min(nextSeq, all.size()));
        int to = Math.min(all.size(), from + 50);
        final TIMGroupMemberSuccV2 result = new TIMGroupMemberSuccV2(to < all.size() ? to : 0,
                new ArrayList<>(all.subList(from, to)));
        TIMManager.getInstance().post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(result);
            }
        });
    }

    private void succeed(final TIMCallBack callback) {
        if (callback != null) {
            TIMManager.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess();
                }
            });
        }
    }

    private void fail(final TIMCallBack callback, final int code, final String desc) {
        if (callback != null) {
            TIMManager.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    callback.onError(code, desc);
                }
            });
        }
    }
}
