// Stand-in for Tencent IM (TIM 2.x, package com.tencent): conversation kinds.
package com.tencent;

public enum TIMConversationType {
    Invalid, C2C, Group, System
}
