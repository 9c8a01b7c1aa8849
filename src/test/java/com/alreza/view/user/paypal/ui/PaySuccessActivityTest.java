/*
 * Checks the payment success screen for a WeChat purchase: what it shows, the coin balance it
 * saves, and the update it gives the open coin list. It borrows signIn, launch, item, texts and
 * closeAll from PayScreenTest and calls closeAll after each test.
 */
package com.alreza.view.user.paypal.ui;

import static com.alreza.dashen.wxapi.PayScreenTest.closeAll;
import static com.alreza.dashen.wxapi.PayScreenTest.item;
import static com.alreza.dashen.wxapi.PayScreenTest.launch;
import static com.alreza.dashen.wxapi.PayScreenTest.signIn;
import static com.alreza.dashen.wxapi.PayScreenTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.alreza.AppTest;
import com.alreza.app.AppSettings;
import com.alreza.dashen.R;
import com.alreza.view.user.information.ui.UserListActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class PaySuccessActivityTest extends AppTest {

    @After
    public void tearDown() {
        closeAll();
    }

    @Test
    public void successShowsPaymentSavesBalanceAndUpdatesCoinScreen() {
        signIn(100);
        UserListActivity coins = launch(UserListActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                UserListActivity.class).putExtra(UserListActivity.EXTRA_LIST_TYPE, 2));
        TextView balance = (TextView) coins.findViewById(R.id.ll_coin);
        // List type 2 shows the balance in ll_coin, which is 100 after signing in.
        assertEquals("100", balance.getText().toString());

        // Item r30 gives 300 coins plus a 30 bonus, so 100 + 330 = 430; false selects WeChat, and
        // 28.0 is the amount shown as $28.
        PaySuccessActivity.start(coins, item("r30"), false, 28.0);
        PaySuccessActivity success = launch(PaySuccessActivity.class, shadowOf(coins).getNextStartedActivity());
        String shown = texts(success);
        assertTrue(shown, shown.contains("Paid on|" + new SimpleDateFormat("yyyy-MM-dd").format(new Date())));
        assertTrue(shown, shown.contains("Payment method|Pay with WeChat"));
        assertTrue(shown, shown.contains("300 coins + 30 bonus") && shown.contains("Amount|$28"));
        assertTrue(shown, shown.contains("Coin balance|430"));
        assertEquals(430, AppSettings.getUserData().getCoin());
        await("coin screen updated", () -> "430".equals(balance.getText().toString()));
    }

    @Test
    public void aRecreatedSuccessScreenAddsThePurchaseOnce() {
        signIn(100);
        // Builds the extras by hand under the keys the screen reads, so the activity can be
        // recreated through its own controller.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PaySuccessActivity.class)
                .putExtra("ERCHARGE_BEAN", item("r30")).putExtra("IS_AL", false).putExtra("SHOW_MONEY", 28.0);
        ActivityController<PaySuccessActivity> success = Robolectric.buildActivity(PaySuccessActivity.class, intent).setup();
        success.recreate();
        // After recreate the balance is still 430, not 760, so the purchase is added only once.
        assertEquals(430, AppSettings.getUserData().getCoin());
        assertTrue(texts(success.get()), texts(success.get()).contains("Coin balance|430"));
        // Closed by hand because this controller was not opened through launch.
        success.pause().stop().destroy();
    }
}
