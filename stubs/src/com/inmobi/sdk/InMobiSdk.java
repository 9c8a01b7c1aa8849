// Stand-in for the InMobi ads SDK (com.inmobi.sdk.InMobiSdk): the ad service is not rebuilt; init
// only records the account id.
package com.inmobi.sdk;

import android.content.Context;

public final class InMobiSdk {
    private static volatile String accountId;
    private static volatile boolean initialized;

    private InMobiSdk() {
    }

    public static void init(Context context, String accountId) {
        InMobiSdk.accountId = accountId;
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static String getAccountId() {
        return accountId;
    }
}
