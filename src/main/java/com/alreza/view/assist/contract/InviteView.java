/*
 * MVP view contract through which a presenter delivers the user's invite code string;
 * InviteActivity implements it.
 */
package com.alreza.view.assist.contract;

import com.core.lib.base.presenter.MvpView;

public interface InviteView extends MvpView {

    void showInviteCode(String inviteCode);
}
