package com.core.lib.util;

import com.core.lib.wiget.state.StateCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the registered state callbacks and tells each of them the page state.
 */
public class StateDispatcher {

    private static final List<StateCallback> callbacks = new ArrayList<>();

    public static void register(StateCallback callback) {
        if (callback != null) {
            callbacks.add(callback);
        }
    }

    /** The page has no data: every registered callback hears onEmpty. */
    public static void showEmpty() {
        for (StateCallback callback : new ArrayList<>(callbacks)) {
            callback.onEmpty();
        }
    }

    public static void showError() {
        for (StateCallback callback : new ArrayList<>(callbacks)) {
            callback.onError();
        }
    }

    public static void showLoading() {
        for (StateCallback callback : new ArrayList<>(callbacks)) {
            callback.onLoading();
        }
    }

    public static void showContent() {
        for (StateCallback callback : new ArrayList<>(callbacks)) {
            callback.onContent();
        }
    }
}
