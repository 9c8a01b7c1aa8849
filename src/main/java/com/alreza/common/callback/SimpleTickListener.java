package com.alreza.common.callback;

import com.alreza.common.util.DelayedTaskHelper;

/**
 * DelayedTaskHelper.TimerCallback with empty defaults; override only what is needed.
 */
public abstract class SimpleTickListener implements DelayedTaskHelper.TimerCallback {

    @Override
    public void onTick(long secondTick) {
    }

    @Override
    public void onFinish() {
    }
}
