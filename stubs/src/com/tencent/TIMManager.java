// Stand-in for Tencent IM (TIM 2.x, package com.tencent): the IM entry point. There is no IM server here:
// login/logout always succeed, conversations are kept in memory, and a sent message reaches the
// TIMMessageListeners of the other users in this process (each listener belongs to the user logged in when
// it was added), not the sender's own. All callbacks run on the main thread.
package com.tencent;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class TIMManager {
    private static final TIMManager instance = new TIMManager();

    /** listener -> the user logged in when it was added */
    private final Map<TIMMessageListener, String> messageListeners = new LinkedHashMap<>();
    private final Map<String, TIMConversation> conversations = new HashMap<>();
    private Handler handler;
    private volatile String loginUser;
    private volatile boolean initialized;
    private TIMLogLevel logLevel = TIMLogLevel.DEBUG;
    private TIMUserStatusListener userStatusListener;
    private int sdkAppId;
    private String accountType;
    private int env;

    public static TIMManager getInstance() {
        return instance;
    }

    public void setLogLevel(TIMLogLevel level) {
        logLevel = level;
    }

    public TIMLogLevel getLogLevel() {
        return logLevel;
    }

    public boolean init(Context context, int sdkAppId, String accountType) {
        this.sdkAppId = sdkAppId;
        this.accountType = accountType;
        initialized = true;
        return true;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void disableStorage() {
    }

    public void disableAutoReport() {
    }

    public void setEnv(int env) {
        this.env = env;
    }

    public int getEnv() {
        return env;
    }

    public void initLogSettings(boolean logPrintEnabled, String logPath) {
    }

    public void setUserStatusListener(TIMUserStatusListener listener) {
        userStatusListener = listener;
    }

    public TIMUserStatusListener getUserStatusListener() {
        return userStatusListener;
    }

    public void login(String identifier, String userSig, final TIMCallBack callback) {
        loginUser = identifier;
        if (callback != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess();
                }
            });
        }
    }

    public void logout(final TIMCallBack callback) {
        loginUser = null;
        if (callback != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess();
                }
            });
        }
    }

    /** The logged-in identifier, or null. */
    public String getLoginUser() {
        return loginUser;
    }

    public synchronized void addMessageListener(TIMMessageListener listener) {
        if (listener != null && !messageListeners.containsKey(listener)) {
            messageListeners.put(listener, loginUser);
        }
    }

    public synchronized void removeMessageListener(TIMMessageListener listener) {
        messageListeners.remove(listener);
    }

    public synchronized TIMConversation getConversation(TIMConversationType type, String peer) {
        String key = type + "/" + peer;
        TIMConversation conversation = conversations.get(key);
        if (conversation == null) {
            conversation = new TIMConversation(type, peer);
            conversations.put(key, conversation);
        }
        return conversation;
    }

    /** Hands the message to the other users' listeners on the main thread. */
    void deliver(final TIMMessage msg) {
        post(new Runnable() {
            @Override
            public void run() {
                List<TIMMessage> list = Collections.unmodifiableList(new ArrayList<>(Collections.singletonList(msg)));
                List<Map.Entry<TIMMessageListener, String>> listeners;
                synchronized (TIMManager.this) {
                    listeners = new ArrayList<>(messageListeners.entrySet());
                }
                for (Map.Entry<TIMMessageListener, String> listener : listeners) {
                    if (!Objects.equals(listener.getValue(), msg.getSender())
                            && listener.getKey().onNewMessages(list)) {
                        break;
                    }
                }
            }
        });
    }

    synchronized void post(Runnable runnable) {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        handler.post(runnable);
    }
}
