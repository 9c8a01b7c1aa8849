package com.core.lib.util;

import com.core.lib.wiget.state.StateCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the registered state callbacks.
 */
public class StateDispatcher {

    private static final List<StateCallback> callbacks = new ArrayList<>();

    public static void register(StateCallback callback) {
        if (callback != null) {
            callbacks.add(callback);
        }
    }
}
