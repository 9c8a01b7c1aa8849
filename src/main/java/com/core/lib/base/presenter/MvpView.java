package com.core.lib.base.presenter;

/**
 * Marker for the views a Presenter drives.
 */
public interface MvpView {
}
