/*
 * Shows a promotional banner image in a cancellable dialog. Tapping the image hands the banner to
 * LinkRouter along with the host activity. Every click, close or cancel ends in dismiss, which
 * also calls DialogHelper and posts a LogoutEvent on the EventBus.
 */
package com.alreza.common.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import com.core.lib.util.DataUtils;
import com.alreza.basics.a.SafeDialog;
import com.alreza.bean.Banner;
import com.alreza.common.util.DialogHelper;
import com.alreza.common.util.ImageLoader;
import com.alreza.common.util.LinkRouter;
import com.alreza.dashen.R;
import com.alreza.event.LogoutEvent;
import com.event.bus.EventBus;

public class ActivityDialog extends SafeDialog implements View.OnClickListener{

    /**
     * Banner from the constructor; onCreate loads its image only when it is not null.
     */
    private Banner activityData;

    /**
     * Host activity handed to LinkRouter when the image is tapped.
     */
    private Activity activity;

    public static boolean isActivityDialogShowing = false;

    public ActivityDialog(@NonNull Activity activity, Banner activityData) {
        super(activity, R.style.Gift_Progress_Dialog);
        this.activity = activity;
        this.activityData = activityData;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_activity);

        setCancelable(true);
        setCanceledOnTouchOutside(true);

        if (DataUtils.isNotNull(activityData)) {
            ImageLoader.loadTransformedPlain(getContext(), activityData.getRealImage(), findViewById(R.id.iv_activity), 10);
        }

        // The image view gets this listener whether or not a banner image was loaded into it.
        findViewById(R.id.iv_activity).setOnClickListener(this);
        findViewById(R.id.ib_close).setOnClickListener(this);
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void dismiss() {
        super.dismiss();

        DialogHelper.dismissDialog(this);

        // Dismissal is reached from both buttons and from back or outside-touch cancel, since
        // cancel goes through dismiss. Each of these paths posts a LogoutEvent.
        EventBus.getDefault().post(new LogoutEvent());
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.iv_activity:
                LinkRouter.openLink(activityData, activity);
                break;
        }

        // Runs for the image and the close button alike, so opening the link also closes the
        // dialog.
        dismiss();
    }
}
