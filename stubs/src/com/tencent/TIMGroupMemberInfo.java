// Stand-in for Tencent IM (TIM 2.x, package com.tencent): one group member.
package com.tencent;

public class TIMGroupMemberInfo {
    private final String user;
    private final long joinTime;

    public TIMGroupMemberInfo(String user, long joinTime) {
        this.user = user;
        this.joinTime = joinTime;
    }

    public String getUser() {
        return user;
    }

    public long getJoinTime() {
        return joinTime;
    }
}
