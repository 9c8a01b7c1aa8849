/*
 * Asks the user for a yes/no choice through a tappable line whose left icon toggles between two
 * drawables, and stores that choice in AppSettings on confirm. The roomUse flag, set through the
 * second constructor, swaps the tip text and decides whether setGameWifi or setUseWifi receives
 * the choice. Cancel only dismisses and notifies the listener, so the settings stay untouched.
 */
package com.alreza.common.dialog;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.alreza.app.AppSettings;
import com.alreza.basics.a.SafeDialog;
import com.alreza.dashen.R;

public class WifiSelectDialog extends SafeDialog implements View.OnClickListener {

    private Drawable noWifiIcon;
    private Drawable hasWifiIcon;
    private TextView askView;
    /**
     * Reset to false in every onCreate whatever was stored before, so confirming without tapping
     * writes false.
     */
    private boolean checked = false;

    private WifiSelectListener listener;

    private boolean roomUse = false;

    public WifiSelectDialog(@NonNull Activity context) {
        super(context, R.style.Progress_Dialog);
    }

    public WifiSelectDialog(@NonNull Activity context, Boolean roomUse) {
        super(context, R.style.Progress_Dialog);
        // Unboxing a null Boolean here throws, so callers must pass true or false.
        this.roomUse = roomUse;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_wifi_select);
        noWifiIcon = getContext().getResources().getDrawable(R.drawable.no_wifi);
        // setCompoundDrawables draws nothing without bounds, so each icon is sized to its own
        // minimum width and height.
        noWifiIcon.setBounds(0, 0, noWifiIcon.getMinimumWidth(), noWifiIcon.getMinimumHeight());
        hasWifiIcon = getContext().getResources().getDrawable(R.drawable.has_wifi);
        hasWifiIcon.setBounds(0, 0, hasWifiIcon.getMinimumWidth(), hasWifiIcon.getMinimumHeight());
        askView = findViewById(R.id.tv_ask);
        askView.setOnClickListener(this);
        checked = false;
        askView.setCompoundDrawables(noWifiIcon, null, null, null);

        findViewById(R.id.tv_cancel).setOnClickListener(this);
        findViewById(R.id.tv_ok).setOnClickListener(this);

        if (roomUse) {
            ((TextView) findViewById(R.id.tv_tip_content)).setText(R.string.wifi_room_use);
        }
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_ask:
                checked = !checked;
                // Each tap flips the state and swaps the icon; for example, one tap from the
                // unchecked start shows has_wifi and will save true.
                Drawable drawable = checked ? hasWifiIcon : noWifiIcon;
                askView.setCompoundDrawables(drawable, null, null, null);
                break;
            case R.id.tv_ok:
                // The dialog is dismissed first and the listener is called before the choice is
                // saved, so a listener that reads the setting sees the old value.
                dismiss();
                if (listener != null) {
                    listener.onConfirm();
                }
                if (roomUse) {
                    AppSettings.setGameWifi(checked);
                } else
                    AppSettings.setUseWifi(checked);
                break;
            case R.id.tv_cancel:
                dismiss();
                if (listener != null) {
                    listener.onCancel();
                }
                break;
        }
    }

    public interface WifiSelectListener {
        void onConfirm();

        void onCancel();
    }

    public void setListener(WifiSelectListener listener) {
        this.listener = listener;
    }
}
