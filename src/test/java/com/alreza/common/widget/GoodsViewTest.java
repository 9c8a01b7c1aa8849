/*
 * Checks that GoodsView puts the name and time into tv_name and tv_time and requests its icon from
 * the URL handed to loadIcon. The icon URL points at the test backend, so the request is awaited
 * in backend.callsTo, since the image load runs asynchronously.
 */
package com.alreza.common.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import com.alreza.AppTest;
import com.alreza.dashen.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class GoodsViewTest extends AppTest {

    @Test
    public void showsNameTimeAndLoadsTheIcon() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GoodsView view = new GoodsView(activity);
        activity.setContentView(view);
        view.setName("Bunny");
        view.setTime("2026-12-16 10:00");
        view.loadIcon(backend.url() + "/img/goods-bunny");
        assertEquals("Bunny", ((TextView) view.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("2026-12-16 10:00", ((TextView) view.findViewById(R.id.tv_time)).getText().toString());
        await("icon request", () -> !backend.callsTo("img/goods-bunny").isEmpty());
    }
}
