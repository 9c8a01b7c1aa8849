/*
 * Receives either the parsed tracking result or an error text from a tracking query.
 */
package com.alreza.view.user.order.view;

import com.core.lib.base.presenter.MvpView;
import com.alreza.response.ExpressTrack;

/***
 * 物流信息相关的视图
 */

public interface ExpressTrackView extends MvpView {

    void showExpressTrack(ExpressTrack expressTrack);

    void showError(String errorMessage);
}
