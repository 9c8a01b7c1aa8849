// Stand-in for Tencent IM (TIM 2.x, package com.tencent): account status changes (never raised here: there is no server to force a logout).
package com.tencent;

public interface TIMUserStatusListener {

    void onForceOffline();

    void onUserSigExpired();
}
