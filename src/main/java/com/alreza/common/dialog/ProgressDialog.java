/*
 * A loading dialog with a spinner and a message line. setMessage can be called before or after the
 * views exist: the text is stored, and onCreate applies it on creation.
 */
package com.alreza.common.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.core.lib.util.DataUtils;
import com.alreza.basics.a.SafeDialog;
import com.alreza.dashen.R;

/**
 * load progress
 */
public class ProgressDialog extends SafeDialog {

    private ProgressBar progressBar;
    private TextView messageView;
    /**
     * Starts empty, so onCreate has text to set even when setMessage was never called.
     */
    private String message = "";

    public ProgressDialog(@NonNull Activity context) {
        super(context, R.style.Progress_Dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_progress);
        progressBar = findViewById(R.id.pb_load);
        messageView = findViewById(R.id.tv_load);
        messageView.setText(message);
    }

    /**
     * Returns this, so the message can be set in the same chain that builds and shows the dialog.
     */
    public ProgressDialog setMessage(String message) {
        this.message = message;
        if(DataUtils.isNotNull(messageView)){
            messageView.setText(message);
        }
        return this;
    }
}
