// Stand-in for Tencent IM (TIM 2.x, package com.tencent): SDK log levels.
package com.tencent;

public enum TIMLogLevel {
    OFF, ERROR, WARN, INFO, DEBUG
}
