/*
 * Covers three screens: the invite page, which shows and shares the account's code, and the
 * screens for entering an invite code and a gift code. Each test signs in through UserCentreTest,
 * builds the screen with Robolectric and types through enter. It then waits on the toasts or
 * dialogs that follow the test backend's replies. Wrong lengths are refused on the screen, so
 * tests compare request counts before and after to show nothing was sent. Server refusals arrive
 * later as toast messages, so those are awaited instead.
 */
package com.alreza.view.assist.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.alreza.AppTest;
import com.alreza.StartTour;
import com.alreza.app.ApiService;
import com.alreza.app.AppSettings;
import com.alreza.common.dialog.InvitationDialog;
import com.alreza.common.dialog.ProgressDialog;
import com.alreza.common.dialog.ShareDialog;
import com.alreza.dashen.R;
import com.alreza.view.user.information.ui.UserCentreTest;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class InviteAndGiftCodeTest extends AppTest {

    @Before
    public void setUp() {
        UserCentreTest.signIn();
    }

    /** Types the code and taps OK; returns the number of requests the path had before. */
    private static int enter(Activity screen, String code, String path) {
        // The count is taken before typing, so callers can show that a refused code added no
        // request.
        int before = backend.callsTo(path).size();
        ((EditText) screen.findViewById(R.id.et_code)).setText(code);
        screen.findViewById(R.id.btn_ok).performClick();
        return before;
    }

    private static void awaitToast(String text) {
        // Polls until the latest toast matches, because messages from server replies appear only
        // after the request is answered.
        await("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void invitePageShowsTheAccountsCodeAndSharesItsLinkToMoments() {
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        // Registering package com.tencent.mm with the shadow package manager makes the app see
        // that client as installed. InviteShareTest shows that without it the share is refused.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
        // Loads the user, and with it the account's code, and the share config. The page is built
        // only once the share config is present.
        ApiService.fetchUserInfo(false);
        // The page needs the share texts before it is built.
        await("share config", () -> AppSettings.getShare() != null);
        InviteActivity invite = Robolectric.buildActivity(InviteActivity.class).setup().get();
        await("code shown", () -> "XX255T".equals(((TextView) invite.findViewById(R.id.tv_code)).getText().toString()));
        invite.findViewById(R.id.btn_ok).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShareDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_wechat_friend).performClick();
        await("shared", () -> ShareAction.lastShare != null && SHARE_MEDIA.WEIXIN_CIRCLE == ShareAction.lastShare.platform);
        // startsWith, because the full link goes on after pid with a channel parameter, as
        // InviteShareTest shows.
        assertTrue(ShareAction.lastShare.url.startsWith(backend.url() + "/invite?name=Player&id=XX255T&pid=5"));
    }

    @Test
    public void aSixCharacterInviteCodeGivesItsReward() {
        // A null usedInvite means the account has not used an invite code yet.
        backend.state.usedInvite = null;
        CodeActivity code = Robolectric.buildActivity(CodeActivity.class).setup().get();
        enter(code, "AMY201", "User/UseInvite");
        await("reward", () -> ShadowDialog.getLatestDialog() instanceof InvitationDialog);
        // Reads the newest UseInvite request, so earlier requests to the same path do not matter.
        int sent = backend.callsTo("User/UseInvite").size();
        assertEquals("AMY201", backend.callsTo("User/UseInvite").get(sent - 1).json().getString("id"));
        java.util.List<String> texts = StartTour.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        // Passing the texts as the message prints everything the dialog showed if the check fails.
        assertTrue(texts.toString(), texts.contains("Invited by player 201") && texts.contains("Invitation coupon"));
    }

    @Test
    public void inviteCodesOfTheWrongLengthOrRefusedByTheServerAreToldApart() {
        CodeActivity code = Robolectric.buildActivity(CodeActivity.class).setup().get();
        // Empty, five and seven characters: only six-character codes pass the length check.
        for (String wrong : new String[] {"", "AMY20", "AMY2011"}) {
            int before = enter(code, wrong, "User/UseInvite");
            assertEquals(code.getString(R.string.please_enter_the_invitation_code), ShadowToast.getTextOfLatestToast());
            assertEquals(before, backend.callsTo("User/UseInvite").size());
        }
        // XX255T is the signed-in account's own code, as the invite page shows.
        enter(code, "XX255T", "User/UseInvite");
        awaitToast("You cannot use your own invite code");
        // Marks another code as already used by this account.
        backend.state.usedInvite = "BEN202";
        enter(code, "AMY201", "User/UseInvite");
        awaitToast("You have already used an invite code");
    }

    @Test
    public void anEightCharacterGiftCodeGivesItsCoinsOnce() {
        // Emptying the used-gift set makes GIFT2026 count as unused.
        backend.state.usedGifts.clear();
        int coins = backend.state.user.getIntValue("coin");
        WelfareActivity welfare = Robolectric.buildActivity(WelfareActivity.class).setup().get();
        enter(welfare, "GIFT2026", "User/UseWelfare");
        await("reward", () -> ShadowDialog.getLatestDialog() instanceof InvitationDialog);
        assertTrue(StartTour.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("100"));
        // The server's coin count rose by exactly 100.
        assertEquals(coins + 100, backend.state.user.getIntValue("coin"));
    }

    @Test
    public void giftCodesOfTheWrongLengthOrRefusedAreToldApartAndTheProgressCloses() {
        WelfareActivity welfare = Robolectric.buildActivity(WelfareActivity.class).setup().get();
        // Seven characters, one short of the eight a gift code needs.
        int before = enter(welfare, "GIFT202", "User/UseWelfare");
        assertEquals(welfare.getString(R.string.please_enter_the_invitation_welfare), ShadowToast.getTextOfLatestToast());
        assertEquals(before, backend.callsTo("User/UseWelfare").size());
        enter(welfare, "GIFT2027", "User/UseWelfare");
        awaitToast("No such gift code");
        // After a server refusal, no progress dialog may still be showing.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog instanceof ProgressDialog && dialog.isShowing());
        }
    }
}
