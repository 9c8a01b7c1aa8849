// Stand-in for Tencent IM (TIM 2.x, package com.tencent): message element kinds.
package com.tencent;

public enum TIMElemType {
    Invalid, Text, Image, Sound, Custom, Face, Location, File, GroupTips, Video
}
