/*
 * Answers a page's JavaScript alert() with a non-cancelable native dialog, or cancels it when
 * there is no live activity to show one on.
 */
package com.core.lib.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Shows the page's JavaScript alert() as a native dialog on the host activity.
 */
public class AlertWebChromeClient extends WebChromeClient {

    private Activity activity;

    public AlertWebChromeClient(Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
        if (activity == null || activity.isFinishing()) {
            // The page's script waits on the JsResult, so it is cancelled rather than left waiting
            // when no dialog can appear.
            result.cancel();
            return true;
        }
        // Not cancelable, so the OK button, which confirms, is the way out of the dialog.
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        result.confirm();
                    }
                })
                .show();
        // true tells the WebView this client handles the alert, so it shows no dialog of its own.
        return true;
    }
}
