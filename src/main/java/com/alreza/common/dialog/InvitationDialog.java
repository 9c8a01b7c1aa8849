/*
 * Shows an invitation dialog built from a Topic: a header image, a tinted background, one RedView
 * per non-null entry in its tks list, and a title. Entries whose tp is not 1 open the recharge
 * user list and close the dialog; the close and go buttons only close it. dismiss passes the
 * dialog to DialogHelper and, unless skipEvent is set, posts a LogoutEvent.
 */
package com.alreza.common.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.core.lib.util.DataUtils;
import com.core.lib.util.DensityUtil;
import com.alreza.basics.a.SafeDialog;
import com.alreza.bean.Point;
import com.alreza.bean.Topic;
import com.alreza.common.util.DialogHelper;
import com.alreza.common.util.HashPrefixHelper;
import com.alreza.common.util.ImageLoader;
import com.alreza.common.widget.RedView;
import com.alreza.dashen.R;
import com.alreza.event.LogoutEvent;
import com.alreza.view.user.information.ui.UserListActivity;
import com.event.bus.EventBus;

/**
 * 邀请好友
 */
public class InvitationDialog extends SafeDialog  implements View.OnClickListener{

    private Topic adInfo;

    /**
     * Activity used to build each RedView and to start the recharge list.
     */
    private Activity hostActivity;

    private String title;

    /**
     * When true, dismiss does not post the LogoutEvent; the three-argument constructor leaves it
     * false.
     */
    private boolean skipEvent = false;

    public InvitationDialog(@NonNull Activity activity, Topic adInfo, String title, boolean skipEvent) {
        super(activity, R.style.Gift_Progress_Dialog);

        this.adInfo = adInfo;
        this.hostActivity = activity;
        this.title = title;
        this.skipEvent = skipEvent;
    }

    public InvitationDialog(@NonNull Activity activity, Topic adInfo, String title) {
        this(activity, adInfo, title, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The title argument is shown first and is replaced below when the Topic has a non-empty
        // ti of its own.
        setContentView(R.layout.dialog_invitation);

        ((TextView)findViewById(R.id.tv_title)).setText(title);

        if (DataUtils.isNotNull(adInfo)) {

            if (DataUtils.isNotEmpty(adInfo.getImg())) {
                ImageLoader.loadRawFallback(getContext(), adInfo.getImg(), findViewById(R.id.iv_top_bg));
            }

            // The color passes through HashPrefixHelper before Color.parseColor; the ll_juan_bg
            // background must be a GradientDrawable for the cast.
            if (DataUtils.isNotEmpty(adInfo.getCl())) {
                ((GradientDrawable) findViewById(R.id.ll_juan_bg).getBackground()).setColor(Color.parseColor(HashPrefixHelper.addHashPrefix(adInfo.getCl())));
            }

            // Only the first non-null entry gets first=true, because null entries are skipped
            // before the flag is cleared.
            boolean first = true;
            LinearLayout linear = findViewById(R.id.ll_juan);
            // Assumes getTks returns a list. More than two entries fix the scroll view at 146dp,
            // e.g. 3 entries scroll while 2 keep the layout's height.
            if (2 < adInfo.getTks().size()) findViewById(R.id.sv_juan).getLayoutParams().height = DensityUtil.dpToPx(146f);
            for (final Point info : adInfo.getTks()) {
                if (DataUtils.isNotNull(info)) {
                    RedView redView = new RedView(hostActivity, info, first);
                    // Entries with tp 1 get no click handler; others open the recharge list and
                    // then close the dialog.
                    if (1 != info.getTp()) {
                        redView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                UserListActivity.start(hostActivity, UserListActivity.TYPE_RECHARGE);
                                dismiss();
                            }
                        });
                    }
                    linear.addView(redView);
                    first = false;
                }
            }

            // The Topic's own title wins over the constructor title when it is non-empty.
            if (DataUtils.isNotEmpty(adInfo.getTi())) {
                ((TextView)findViewById(R.id.tv_title)).setText(adInfo.getTi());
            }
        }

        findViewById(R.id.ib_close).setOnClickListener(this);
        findViewById(R.id.btn_go).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        dismiss();
    }

    @Override
    public void dismiss() {
        super.dismiss();

        DialogHelper.dismissDialog(this);
        // Posted after DialogHelper has the dialog; the three-argument constructor leaves
        // skipEvent false, so that form always posts.
        if (!skipEvent)
            EventBus.getDefault().post(new LogoutEvent());
    }
}
