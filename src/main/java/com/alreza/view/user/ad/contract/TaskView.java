/*
 * Callbacks through which the presenter hands the task screen its ad task info, ad rewards and
 * loaded points.
 */
package com.alreza.view.user.ad.contract;

import com.core.lib.base.presenter.MvpView;
import com.alreza.bean.AdReward;
import com.alreza.bean.AdTaskInfo;
import com.alreza.bean.Metrics;

public interface TaskView extends MvpView {


    void onVasResult(AdTaskInfo result, int tp);

    void onVaeResult(AdReward result, boolean isInmobi);

    void onPointsLoaded(Metrics result);
}
