/*
 * Persists app state in a single SpHelper store named "SETTING", with one key per value and a
 * static setter/getter pair for each. Object values go through put and getObject and are cast back
 * on read, so each key must always be written with the type its getter casts to. Boolean, int and
 * string getters pass explicit defaults. ApiService writes server results here, and
 * DollApplication reads the city list back to build its pickers.
 */
package com.alreza.app;

import android.text.TextUtils;

import com.core.lib.util.SpHelper;
import com.core.lib.util.TimeUtils;
import com.alreza.basics.b.HttpResponse;
import com.alreza.bean.AccountBinding;
import com.alreza.bean.AppConfig;
import com.alreza.bean.CodeCountdown;
import com.alreza.bean.Config;
import com.alreza.bean.Metrics;
import com.alreza.bean.ModuleData;
import com.alreza.bean.Problem;
import com.alreza.bean.RegionInfo;
import com.alreza.bean.SignRecord;
import com.alreza.bean.UserInfo;

import java.util.List;
import java.util.Random;

public class AppSettings {

    /**
     * These strings are the on-disk key names; renaming one makes the value saved under the old
     * name unreachable.
     */
    private static class SettingKeys{

        private static final String pointBeanKey = "POINT_BEAN";
        private static final String hasTipKey = "IS_HAS_TIP";
        private static final String moduleDataKey = "MODULE_DATA";
        private static final String moduleCkKey = "MODULE_CK";
        private static final String signInKey = "SIGN_IN";
        private static final String imeiKey = "IMEI";
        private static final String countDownKey = "COUNT_DOWN";

        private static final String numberKey = "NUMBER";
        private static final String shareKey = "SHARE";
        private static final String updateKey = "UPDATE";
        private static final String lastUpdateKey = "LAST_UPDATE";

        private static final String gameWifiKey = "GAME_WIFI";
        private static final String useWifiKey = "USE_WIFI";

        private static final String cityKey = "CITY";
        private static final String cityNewCkKey = "CITY_NEW_CK";

        private static final String problemKey = "PROBLEM";
        private static final String sendTipKey = "SEND_TIP";
        private static final String liveKey = "LIVE";
        private static final String jarringKey = "JARRING";
        private static final String soundKey = "SOUND";
        private final static String backgroundMusicKey = "BACKGROUND_MUSIC";
        private final static String userTypeKey = "USER_TYPE";
        private final static String tokenDataKey = "TOKEN_DATA";
        private final static String userDataKey = "USER_DATA";
        private final static String configKey = "CONFIG";
    }

    /**
     * Every value lives in this one preferences store; changing the name loses all saved settings.
     */
    private final static String PREFS_NAME = "SETTING";

    /**
     * Held in memory only, unlike the rest of this class, so it is false again on every process
     * start.
     */
    public static boolean enabled = false;

    public AppSettings() {
    }

    public static void setPointBean(Metrics metrics) {
        SpHelper.of(PREFS_NAME).put(SettingKeys.pointBeanKey, metrics);
    }

    public static Metrics getPointBean() {
        return (Metrics) SpHelper.of(PREFS_NAME).getObject(SettingKeys.pointBeanKey);
    }

    public static void setHasTip(boolean hasTip) {
        SpHelper.of(PREFS_NAME).putBoolean(SettingKeys.hasTipKey, hasTip);
    }

    public static boolean hasTip() {
        // Defaults to true, so tips count as present until setHasTip(false) has been saved.
        return SpHelper.of(PREFS_NAME).getBoolean(SettingKeys.hasTipKey, true);
    }

    public static void setModuleData(List<ModuleData> moduleData) {
        SpHelper.of(PREFS_NAME).put(SettingKeys.moduleDataKey, moduleData);
    }

    public static List<ModuleData> getModuleData() {
        // Raw List cast: element types are not checked here, so a list saved with the wrong
        // element type fails only when its elements are used.
        return (List) SpHelper.of(PREFS_NAME).getObject(SettingKeys.moduleDataKey);
    }

    public static void setModuleCk(String ck) {
        SpHelper.of(PREFS_NAME).putString(SettingKeys.moduleCkKey, ck);
    }

    public static String getModuleCk() {
        return SpHelper.of(PREFS_NAME).getString(SettingKeys.moduleCkKey);
    }

    public static void setSignIn(SignRecord signRecord) {
        SpHelper.of(PREFS_NAME).put(SettingKeys.signInKey, signRecord);
    }

    public static SignRecord getSignIn() {
        return (SignRecord) SpHelper.of(PREFS_NAME).getObject(SettingKeys.signInKey);
    }

    public static void setLastUpdate(String time) {
        SpHelper.of(PREFS_NAME).putString(SettingKeys.lastUpdateKey, time);
    }

    public static String getLastUpdate() {
        return SpHelper.of(PREFS_NAME).getString(SettingKeys.lastUpdateKey, "");
    }

    /**
     * Not read from the device. It is generated once as the current millis followed by a random
     * number from 0 to 9999 and then saved, so later calls return the same value. For example,
     * millis 123456 and random 42 give "12345642". The random part is not padded, so the length
     * varies.
     */
    public static String getOrCreateImei() {
        String imei = SpHelper.of(PREFS_NAME).getString(SettingKeys.imeiKey);
        if (TextUtils.isEmpty(imei)) {
            imei = String.valueOf(System.currentTimeMillis()) + String.valueOf(new Random().nextInt(10000));
            SpHelper.of(PREFS_NAME).putString(SettingKeys.imeiKey, imei);
        }
        return imei;
    }

    public static void saveCountDown(int time) {
        // Saves the current time together with the duration, so the time remaining can be worked
        // out later from the difference, even after a restart.
        CodeCountdown countdown = new CodeCountdown();
        countdown.setLastTime(TimeUtils.currentTimeMillis());
        countdown.setTime(time);
        SpHelper.of(PREFS_NAME).put(SettingKeys.countDownKey, countdown);
    }

    public static CodeCountdown getCountDown() {
        return (CodeCountdown) SpHelper.of(PREFS_NAME).getObject(SettingKeys.countDownKey);
    }

    public static void setNumber(String num) {
        SpHelper.of(PREFS_NAME).putString(SettingKeys.numberKey, num);
    }

    public static String getNumber() {
        return SpHelper.of(PREFS_NAME).getString(SettingKeys.numberKey, "");
    }

    public static void setShare(Config config) {
        SpHelper.of(PREFS_NAME).put(SettingKeys.shareKey, config);
    }

    public static Config getShare() {
        return (Config) SpHelper.of(PREFS_NAME).getObject(SettingKeys.shareKey);
    }

    public static void setUpdate(HttpResponse data) {
        // ApiService passes null here when the server reports no update, and the whole response
        // otherwise.
        SpHelper.of(PREFS_NAME).put(SettingKeys.updateKey, data);
    }

    public static HttpResponse getUpdate() {
        return (HttpResponse) SpHelper.of(PREFS_NAME).getObject(SettingKeys.updateKey);
    }

    public static void setGameWifi(boolean enable) {
        SpHelper.of(PREFS_NAME).putBoolean(SettingKeys.gameWifiKey, enable);
    }

    public static boolean isGameWifi() {
        return SpHelper.of(PREFS_NAME).getBoolean(SettingKeys.gameWifiKey, false);
    }

    public static void setUseWifi(boolean enable) {
        SpHelper.of(PREFS_NAME).putBoolean(SettingKeys.useWifiKey, enable);
    }

    public static boolean isUseWifi() {
        return SpHelper.of(PREFS_NAME).getBoolean(SettingKeys.useWifiKey, false);
    }

    public static void setCityNewCk(String ck) {
        SpHelper.of(PREFS_NAME).putString(SettingKeys.cityNewCkKey, ck);
    }

    public static String getCityNewCk() {
        return SpHelper.of(PREFS_NAME).getString(SettingKeys.cityNewCkKey, "");
    }

    public static void setCities(List<RegionInfo> cities) {
        SpHelper.of(PREFS_NAME).put(SettingKeys.cityKey, cities);
    }

    public static List<RegionInfo> getCities() {
        return (List) SpHelper.of(PREFS_NAME).getObject(SettingKeys.cityKey);
    }

    public static void setSendTips(List<String> tips) {
        SpHelper.of(PREFS_NAME).put(SettingKeys.sendTipKey, tips);
    }

    public static List<String> getSendTips() {
        return (List) SpHelper.of(PREFS_NAME).getObject(SettingKeys.sendTipKey);
    }

    public static void setProblems(List<Problem> problems) {
        SpHelper.of(PREFS_NAME).put(SettingKeys.problemKey, problems);
    }

    public static List<Problem> getProblems() {
        return (List) SpHelper.of(PREFS_NAME).getObject(SettingKeys.problemKey);
    }

    public static void setConfig(AppConfig appConfig) {
        SpHelper.of(PREFS_NAME).put(SettingKeys.configKey, appConfig);
    }

    public static AppConfig getConfig() {
        return (AppConfig) SpHelper.of(PREFS_NAME).getObject(SettingKeys.configKey);
    }

    public static void setUserData(UserInfo userInfo) {
        SpHelper.of(PREFS_NAME).put(SettingKeys.userDataKey, userInfo);
    }

    public static UserInfo getUserData() {
        return (UserInfo) SpHelper.of(PREFS_NAME).getObject(SettingKeys.userDataKey);
    }

    public static void setTokenData(AccountBinding accountBinding) {
        SpHelper.of(PREFS_NAME).put(SettingKeys.tokenDataKey, accountBinding);
    }

    public static AccountBinding getTokenData() {
        return (AccountBinding) SpHelper.of(PREFS_NAME).getObject(SettingKeys.tokenDataKey);
    }

    public static void setUserType(int userType) {
        SpHelper.of(PREFS_NAME).putInt(SettingKeys.userTypeKey, userType);
    }

    public static int getUserType() {
        // Returns -1 until setUserType has been called.
        return SpHelper.of(PREFS_NAME).getInt(SettingKeys.userTypeKey, -1);
    }

    public static void setBackgroundMusic(boolean enable) {
        SpHelper.of(PREFS_NAME).putBoolean(SettingKeys.backgroundMusicKey, enable);
    }

    public static boolean isBackgroundMusic() {
        return SpHelper.of(PREFS_NAME).getBoolean(SettingKeys.backgroundMusicKey, false);
    }

    public static void setLive(boolean enable) {
        SpHelper.of(PREFS_NAME).putBoolean(SettingKeys.liveKey, enable);
    }

    public static boolean isLiveEnabled() {
        return false;
    }

    public static void setSound(boolean enable) {
        SpHelper.of(PREFS_NAME).putBoolean(SettingKeys.soundKey, enable);
    }

    public static boolean isSound() {
        return SpHelper.of(PREFS_NAME).getBoolean(SettingKeys.soundKey, false);
    }

    public static void setJarring(boolean enable) {
        SpHelper.of(PREFS_NAME).putBoolean(SettingKeys.jarringKey, enable);
    }

    public static boolean isJarring() {
        return SpHelper.of(PREFS_NAME).getBoolean(SettingKeys.jarringKey, false);
    }

    public static String getImei() {
        // Returns "" until getOrCreateImei has run once, since only that method writes this key.
        return SpHelper.of(PREFS_NAME).getString(SettingKeys.imeiKey, "");
    }

    /**
     * Joins two fragments, each made by reading a literal in one radix and passing the resulting
     * number's decimal string to decodeCharCodes, so each fragment becomes one character. The
     * second fragment parses a hex literal, then reads that number's decimal digits as binary;
     * those digits must all be 0 or 1, or Integer.valueOf throws NumberFormatException.
     */
    public static String buildToken() {
        Integer i = Integer.valueOf("154", 8);
        String token = decodeCharCodes(i.toString());
        int base = Integer.valueOf("10F3E2", 16);
        i = Integer.valueOf(base + "", 2);
        token += decodeCharCodes(i.toString());
        return token;
    }

    /**
     * Splits on commas and casts each decimal code to one char, so "72,105" becomes "Hi". Codes
     * above 65535 are truncated by the cast. A non-numeric piece, or an empty input (which splits
     * into one empty piece), throws NumberFormatException.
     */
    public static String decodeCharCodes(String value) {
        StringBuffer sb = new StringBuffer();
        String[] array = value.split(",");
        for (int i = 0; i < array.length; i++) {
            sb.append((char) Integer.parseInt(array[i]));
        }
        return sb.toString();
    }
}
