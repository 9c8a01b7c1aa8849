/*
 * The Application subclass that sets up process-wide services when the process starts: analytics,
 * file paths, the HTTP client and config fetch, image placeholders, the share and ad SDKs, and
 * loading-animation frames. It holds static flags that other classes set and read, such as the
 * maintenance and force-update states written by ApiService. A lifecycle callback counts started
 * activities to work out inBackground. loadCityData turns the flat cached region list into three
 * index-aligned name lists for address pickers.
 */
package com.alreza.app;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.core.lib.base.BaseApplication;
import com.core.lib.util.DataUtils;
import com.core.lib.util.DensityUtil;
import com.core.lib.util.LogUtil;
import com.alreza.basics.b.HttpClient;
import com.alreza.bean.RegionInfo;
import com.alreza.common.callback.SimpleSubscriber;
import com.alreza.common.util.ChannelHelper;
import com.alreza.common.util.ImageLoader;
import com.alreza.common.util.RxHelper;
import com.alreza.dashen.R;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.UMShareAPI;

import io.reactivex.FlowableEmitter;

import java.util.ArrayList;
import java.util.List;

public class DollApplication extends BaseApplication {

    public static int loadState = 1;
    /**
     * 是否正在维护中
     */
    public static boolean underMaintenance = false;
    public static boolean maintenanceTipShowing = false;
    /**
     * 是否强制更新
     */
    public static boolean forceUpdate = false;
    public static long lastTime = 0;
    /**
     * true while no activity of the app is started, i.e. the app is in the background.
     */
    public static boolean inBackground = false;
    /**
     * 省
     */
    public static List<String> provinceNames = new ArrayList<>();
    /**
     * 城市
     */
    public static List<List<String>> cityNames = new ArrayList<>();
    /**
     * 地区
     */
    public static List<List<List<String>>> districtNames = new ArrayList<>();

    public static final int FLAG_ENABLED = 1;
    public static final int FLAG_DISABLED = 0;

    public static final long DELAY_MS = 300;

    private static DollApplication instance;

    /**
     * Set while loadCityData runs, so reloadCities skips a rebuild that would clear the lists
     * partway through.
     */
    private boolean cityLoading = false;

    private int startedActivities = 0;

    private List<Bitmap> loadingFrames = new ArrayList<>();

    public static DollApplication getApp() {
        return instance;
    }

    @Override
    public void onCreate() {
        // This is assigned before super.onCreate() and before the init calls. Requests started
        // from initLibraries have callbacks that call getApp().reloadCities(), and they must
        // find the instance.
        instance = this;
        super.onCreate();
        // Turns off the shared logging utility for the whole process.
        LogUtil.enabled = false;
        UMConfigure.init(this, getString(R.string.umeng_key), ChannelHelper.getChannelName(), UMConfigure.DEVICE_TYPE_PHONE, "");
        AppPaths.init(this);
        // initLibraries calls HttpClient.init before fetchConfig sends the first requests, and the
        // order inside it must stay that way.
        initLibraries();
        initSdks();
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityStarted(Activity activity) {
                startedActivities++;
                inBackground = false;
            }

            @Override
            public void onActivityStopped(Activity activity) {
                startedActivities--;
                // Example: A starts (1), B starts (2), A stops (1), which is not background; B
                // stops (0), which is background. Using <= rather than == keeps the flag true even
                // if the count ever drops below zero.
                inBackground = startedActivities <= 0;
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    private void loadLoadingFrames() {
        new RxHelper<>().subscribeBuffered(new SimpleSubscriber() {
            @Override
            public void onEmit(FlowableEmitter emitter) throws Exception {
                Resources resources = getResources();
                // Frames are added in order from loading01 to loading10, so list index i holds
                // frame i + 1.
                loadingFrames.add(BitmapFactory.decodeResource(resources, R.drawable.loading01));
                loadingFrames.add(BitmapFactory.decodeResource(resources, R.drawable.loading02));
                loadingFrames.add(BitmapFactory.decodeResource(resources, R.drawable.loading03));
                loadingFrames.add(BitmapFactory.decodeResource(resources, R.drawable.loading04));
                loadingFrames.add(BitmapFactory.decodeResource(resources, R.drawable.loading05));
                loadingFrames.add(BitmapFactory.decodeResource(resources, R.drawable.loading06));
                loadingFrames.add(BitmapFactory.decodeResource(resources, R.drawable.loading07));
                loadingFrames.add(BitmapFactory.decodeResource(resources, R.drawable.loading08));
                loadingFrames.add(BitmapFactory.decodeResource(resources, R.drawable.loading09));
                loadingFrames.add(BitmapFactory.decodeResource(resources, R.drawable.loading10));
            }
        });
    }

    /**
     * 加载城市列表
     */
    private void loadCityData() {
        cityLoading = true;
        // The lists are cleared first so that a reload replaces the old names rather than adding
        // to them.
        provinceNames.clear();
        cityNames.clear();
        districtNames.clear();
        List<RegionInfo> cities = AppSettings.getCities();
        if (!DataUtils.isEmpty(cities)) {
            RegionInfo regionInfo, pointer = null;
            // The root is the first entry whose pd is "0". Provinces are its children, cities are
            // theirs, and districts are the cities' children. For example, root id 1 pd "0",
            // province id 2 pd 1, city id 3 pd 2 and district id 4 pd 3 give [P], [[C]] and
            // [[[D]]]. Each level rescans the whole list, and with no root all three lists stay
            // empty.
            for (RegionInfo item : cities) {
                if (item.getPd().equals("0")) {
                    pointer = item;
                    break;
                }
            }
            if (DataUtils.isNotEmpty(pointer)) {
                for (RegionInfo item : cities) {
                    if (item.getPd().equals(pointer.getId())) {
                        regionInfo = item;
                        List<String> citys = new ArrayList<>();
                        List<List<String>> districts = new ArrayList<>();
                        for (RegionInfo itemCity : cities) {
                            if (itemCity.getPd().equals(regionInfo.getId())) {
                                List<String> district = new ArrayList<>();
                                citys.add(itemCity.getNm());
                                for (RegionInfo itemTwo : cities) {
                                    if (itemTwo.getPd().equals(itemCity.getId())) {
                                        district.add(itemTwo.getNm());
                                    }
                                }
                                // A city with no districts gets a single "" entry, so every
                                // districtNames.get(p).get(c) has at least one element.
                                if (district.size() == 0) district.add("");
                                districts.add(district);
                            }
                        }
                        provinceNames.add(regionInfo.getNm());
                        cityNames.add(citys);
                        districtNames.add(districts);
                    }
                }
            }
            cityLoading = false;
        } else {
            cityLoading = false;
        }
    }

    /**
     * 重新加载城市列表
     */
    public void reloadCities() {
        // Runs loadCityData through RxHelper, and the cityLoading check skips the rebuild while
        // one is already running.
        new RxHelper<>().subscribeBuffered(new SimpleSubscriber() {
            @Override
            public void onEmit(FlowableEmitter emitter) throws Exception {
                if (!cityLoading) {
                    loadCityData();
                }
            }
        });
    }

    public List<Bitmap> getLoadingFrames() {
        return loadingFrames;
    }

    private void initSdks() {
        ImageLoader.configure(R.drawable.place_img,
                R.drawable.place_img,
                R.drawable.banner_error,
                R.drawable.banner_error,
                R.drawable.icon_circle,
                R.drawable.icon_circle,
                R.drawable.square_error,
                R.drawable.square_error);

        UMShareAPI.get(this);
        loadLoadingFrames();
        // Starts the InMobi SDK with the account id stored in string resources.
        com.inmobi.sdk.InMobiSdk.init(this, DensityUtil.getString(R.string.inmobi_id));
    }

    private void initLibraries() {
        HttpClient.init();
        ApiService.fetchConfig();
    }
}
