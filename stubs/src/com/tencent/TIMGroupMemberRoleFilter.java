// Stand-in for Tencent IM (TIM 2.x, package com.tencent): which members getGroupMembersByFilter returns.
package com.tencent;

public enum TIMGroupMemberRoleFilter {
    All, Owner, Admin, Normal
}
