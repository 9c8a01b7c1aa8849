/*
 * A task tip with an OK button and a "no tip" toggle. Each tap on the toggle swaps the left
 * compound drawable and flips noTipChecked; each of the two drawables is loaded on first use and
 * then cached. OK calls the listener, saves noTipChecked through AppSettings.setHasTip when a
 * listener is set, and closes the dialog.
 */
package com.alreza.common.dialog;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.core.lib.util.DataUtils;
import com.core.lib.util.DensityUtil;
import com.core.lib.util.DeviceUtils;
import com.alreza.app.AppSettings;
import com.alreza.basics.a.SafeDialog;
import com.alreza.dashen.R;

/**
 * 提示
 */
public class TaskTipDialog extends SafeDialog implements View.OnClickListener {

    /**
     * Both are null until the toggle first needs them. uncheckedIcon is loaded from task_tip_yes
     * and shown when the flag turns false; checkedIcon is loaded from task_tip_no and shown when
     * it turns true.
     */
    private Drawable  uncheckedIcon;
    private Drawable checkedIcon;
    /**
     * Starts true, so the first tap shows uncheckedIcon and sets it false; before any tap, the
     * drawable comes from the layout.
     */
    private boolean noTipChecked = true;
    private TextView noTipView;

    private TaskTipListener listener;

    public TaskTipDialog(@NonNull Activity context) {
        super(context, R.style.Progress_Dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_task_tip);
        // Taps outside the window do not close it.
        setCanceledOnTouchOutside(false);
        // Makes the tip box the screen width minus 40 dp.
        findViewById(R.id.ll_tip).getLayoutParams().width = DeviceUtils.getScreenWidth() - DensityUtil.dpToPx(40f);
        findViewById(R.id.tv_ok).setOnClickListener(this);
        noTipView = findViewById(R.id.tv_no_tip);
        noTipView.setOnClickListener(this);
    }

    public void setListener(TaskTipListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_ok:
                if(DataUtils.isNotNull(listener)){
                    listener.onConfirm();
                    // Reached only when a listener is set; with no listener the toggle choice is
                    // never saved.
                    AppSettings.setHasTip(noTipChecked);
                }
                dismiss();
                break;
            case R.id.tv_no_tip:
                // The icon is swapped before the flip below: true shows uncheckedIcon and becomes
                // false, false shows checkedIcon and becomes true.
                if(noTipChecked){
                    uncheckedIcon = loadDrawable(uncheckedIcon, R.drawable.task_tip_yes);
                    noTipView.setCompoundDrawables(uncheckedIcon, null, null, null);
                } else {
                    checkedIcon = loadDrawable(checkedIcon, R.drawable.task_tip_no);
                    noTipView.setCompoundDrawables(checkedIcon, null, null, null);
                }
                noTipChecked = !noTipChecked;
                break;
        }
    }

    /**
     * Returns the cached drawable if there is one; otherwise loads res and sets its bounds, since
     * setCompoundDrawables draws nothing for a drawable without bounds.
     */
    private Drawable loadDrawable(Drawable drawable, int res){
        if(DataUtils.isNull(drawable)){
            drawable = getContext().getResources().getDrawable(res);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getMinimumHeight());
        }
        return drawable;
    }

    /**
     * Called from OK before the toggle choice is saved and the dialog closes.
     */
    public interface TaskTipListener{
        void onConfirm();
    }
}
