// Stand-in for Umeng share's com.umeng.socialize.UMShareAPI. No third-party sign-in can happen
// here: doOauthVerify and getPlatformInfo call back onStart then onError on the main thread.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;

public class UMShareAPI {
    private static volatile UMShareAPI instance;
    private static Handler mainHandler;

    /** Counts sign-in requests (doOauthVerify and getPlatformInfo), for tests. */
    public static volatile int authRequests;
    public static volatile SHARE_MEDIA lastAuthPlatform;
    /** Set by a test: the next sign-in ends as if the user backed out of WeChat (onCancel, not onError). */
    public static volatile boolean cancelNext;

    private Context context;

    private UMShareAPI(Context context) {
        this.context = context;
    }

    /** The context may be null (callers pass a released activity). */
    public static UMShareAPI get(Context context) {
        if (instance == null) {
            synchronized (UMShareAPI.class) {
                if (instance == null) {
                    instance = new UMShareAPI(context == null ? null : context.getApplicationContext());
                }
            }
        }
        if (instance.context == null && context != null) {
            instance.context = context.getApplicationContext();
        }
        return instance;
    }

    public void doOauthVerify(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        failAuth(platform, UMAuthListener.ACTION_AUTHORIZE, listener);
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        failAuth(platform, UMAuthListener.ACTION_GET_PROFILE, listener);
    }

    /**
     * Reports onComplete with an empty map without clearing anything, because no sign-in is ever
     * stored in this stub; Umeng's deleteOauth removes the platform's saved authorization.
     */
    public void deleteOauth(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        if (listener == null) {
            return;
        }
        runOnMain(new Runnable() {
            @Override
            public void run() {
                listener.onStart(platform);
            }
        });
        postToMain(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(platform, UMAuthListener.ACTION_DELETE, new HashMap<String, String>());
            }
        });
    }

    public boolean isAuthorize(Activity activity, SHARE_MEDIA platform) {
        // This is always false in this stub, while Umeng reports whether the platform already
        // holds a saved sign-in.
        return false;
    }

    /** True when the platform's app is installed (only WeChat is known here). */
    public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
        Context ctx = activity != null ? activity : context;
        if (ctx == null) {
            return false;
        }
        if (platform == SHARE_MEDIA.WEIXIN || platform == SHARE_MEDIA.WEIXIN_CIRCLE
                || platform == SHARE_MEDIA.WEIXIN_FAVORITE) {
            try {
                ctx.getPackageManager().getPackageInfo("com.tencent.mm", 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }
        return false;
    }

    /** Results come back through the listeners directly; nothing to read from the intent. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void release() {
    }

    private void failAuth(final SHARE_MEDIA platform, final int action, final UMAuthListener listener) {
        authRequests++;
        lastAuthPlatform = platform;
        if (listener == null) {
            return;
        }
        runOnMain(new Runnable() {
            @Override
            public void run() {
                listener.onStart(platform);
            }
        });
        postToMain(new Runnable() {
            @Override
            public void run() {
                if (cancelNext) {
                    cancelNext = false;
                    listener.onCancel(platform, action);
                    return;
                }
                listener.onError(platform, action,
                        new Throwable("sign-in with " + platform + " is not available: the service cannot be reached"));
            }
        });
    }

    static synchronized Handler mainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    static void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler().post(runnable);
        }
    }

    static void postToMain(Runnable runnable) {
        mainHandler().post(runnable);
    }
}
