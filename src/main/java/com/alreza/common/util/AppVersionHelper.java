/*
 * Compares the update response cached in AppSettings against the running app version and the last
 * remembered update version, and validates phone number strings. Each version method parses the
 * response data into PopupData again on every call. Both checks return false when no response is
 * stored.
 */
package com.alreza.common.util;

import com.alibaba.fastjson.JSON;
import com.core.lib.util.AppUtils;
import com.core.lib.util.DataUtils;
import com.alreza.app.AppSettings;
import com.alreza.basics.b.HttpResponse;
import com.alreza.bean.PopupData;

import java.util.regex.Pattern;

public class AppVersionHelper {
    /**
     * 版本更新
     */
    public static boolean hasNewVersion() {
        HttpResponse response = AppSettings.getUpdate();
        if (DataUtils.isNotNull(response)) {
            PopupData info = JSON.parseObject(response.getData(), PopupData.class);
            String currentVersion = AppUtils.getVersionName();
            // Any difference counts, not only a higher number: a server version of 1.0 against a
            // running 1.2 still reports a new version.
            if (DataUtils.isNotNull(info) && !currentVersion.equals(info.getVersion())) {
                return true;
            }
        }
        return false;
    }

    //固话或手机号码
    private static final String PHONE_PATTERN = "^(0(10|2\\d|[3-9]\\d\\d)[- ]{0,3}\\d{7,8}|0?1[35847]\\d{9})$";

    public static boolean isPhoneNumber(String number) {
        // Pattern.matches requires the whole string to match and throws on null input.
        return Pattern.matches(PHONE_PATTERN, number);
    }

    public static boolean needsUpdate() {
        HttpResponse response = AppSettings.getUpdate();
        if (DataUtils.isNotNull(response)) {
            PopupData info = JSON.parseObject(response.getData(), PopupData.class);
            String lastVersion = AppSettings.getLastUpdate();
            // With no version remembered yet, the update is wanted even if the response cannot be
            // parsed.
            if (DataUtils.isEmpty(lastVersion)) {
                return true;
            } else if (DataUtils.isNotNull(info) && !lastVersion.equals(info.getVersion())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Works with needsUpdate: once the response version is stored, needsUpdate returns false until
     * the response carries a different version.
     */
    public static void saveLatestVersion() {
        String lastVersion = AppSettings.getLastUpdate();
        HttpResponse response = AppSettings.getUpdate();
        if (DataUtils.isNotNull(response)) {
            PopupData info = JSON.parseObject(response.getData(), PopupData.class);
            if (DataUtils.isNotNull(info) && !lastVersion.equals(info.getVersion())) {
                AppSettings.setLastUpdate(info.getVersion());
            }
        }
    }
}
