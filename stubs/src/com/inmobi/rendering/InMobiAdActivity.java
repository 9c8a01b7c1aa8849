// Stand-in for the InMobi ads SDK's full-screen ad screen (com.inmobi.rendering.InMobiAdActivity).
// There is no ad content: the screen is blank with two close buttons, whose listeners are
// InMobiAdActivity$6 and InMobiAdActivity$7 (src/main/java). Closing reports onAdDismissed to the
// InMobiInterstitial that opened it. (No anonymous classes here: javac would number them $1.. and
// could clash with $6/$7.)
package com.inmobi.rendering;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.inmobi.ads.InMobiInterstitial;

public class InMobiAdActivity extends Activity {
    public static final String EXTRA_AD_ID = "com.inmobi.rendering.InMobiAdActivity.EXTRA_AD_ID";
    static final String TAG = "InMobiAdActivity";

    /** Holds the ad being shown and closes it. */
    final class AdContainer {
        private final int adId;
        private final InMobiInterstitial ad;
        private boolean closed;

        AdContainer(int adId, InMobiInterstitial ad) {
            this.adId = adId;
            this.ad = ad;
        }

        /** Ends the ad: the interstitial hears onAdDismissed and the screen finishes. */
        void closeAd() {
            if (closed) {
                return;
            }
            closed = true;
            if (ad != null) {
                ad.onClosed(adId);
            }
            finish();
        }
    }

    AdContainer adContainer;
    private boolean userClosed;
    private boolean displayed;
    private View closeButton;
    private View endCardCloseButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int adId = getIntent() != null ? getIntent().getIntExtra(EXTRA_AD_ID, 0) : 0;
        adContainer = new AdContainer(adId, InMobiInterstitial.forId(adId));

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);

        closeButton = makeCloseButton("\u00d7");
        closeButton.setOnClickListener(new InMobiAdActivity$6(this));
        root.addView(closeButton, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));

        endCardCloseButton = makeCloseButton("Close");
        endCardCloseButton.setOnClickListener(new InMobiAdActivity$7(this));
        root.addView(endCardCloseButton, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));

        setContentView(root);
    }

    private TextView makeCloseButton(String text) {
        TextView button = new TextView(this);
        button.setText(text);
        button.setTextColor(Color.WHITE);
        button.setTextSize(20);
        button.setPadding(32, 24, 32, 24);
        return button;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!displayed) {
            displayed = true;
            if (adContainer.ad != null) {
                adContainer.ad.onShown();
            }
        }
    }

    /** A close button was pressed (rather than the ad ending some other way). */
    void onCloseClicked() {
        userClosed = true;
    }

    public boolean isClosedByUser() {
        return userClosed;
    }

    public View getCloseButton() {
        return closeButton;
    }

    public View getEndCardCloseButton() {
        return endCardCloseButton;
    }

    @Override
    public void onBackPressed() {
        adContainer.closeAd();
    }

    @Override
    protected void onDestroy() {
        if (adContainer != null && !adContainer.closed) {
            adContainer.closed = true;
            if (adContainer.ad != null) {
                adContainer.ad.onClosed(adContainer.adId);
            }
        }
        super.onDestroy();
    }
}
