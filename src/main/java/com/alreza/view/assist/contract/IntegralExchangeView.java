/*
 * MVP view contract for the points exchange screen: validate, confirm, then receive either the
 * server's HttpResponse or an error message.
 */
package com.alreza.view.assist.contract;

import com.core.lib.base.presenter.MvpView;
import com.alreza.basics.b.HttpResponse;

public interface IntegralExchangeView extends MvpView {

    void exchange();

    void confirmExchange();

    void showExchangeResult(HttpResponse response);

    void showExchangeError(String msg);
}
