package com.core.lib.wiget.state;

/**
 * Receives the page state changes: no data, failure, loading, content shown.
 */
public interface StateCallback {

    void onEmpty();

    void onError();

    void onLoading();

    void onContent();
}
