// Stand-in for NiceVideoPlayer (com.xiao.nicevideoplayer.NiceVideoPlayerController, the app's fork, which is a
// concrete view taking an OnVideoControlListener): the overlay of a NiceVideoPlayer with a back button and title,
// tap to pause/continue, and a seek bar with times that follows and moves the playback position.
package com.xiao.nicevideoplayer;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Locale;

public class NiceVideoPlayerController extends FrameLayout {
    private static final int PROGRESS_INTERVAL = 500;

    private final OnVideoControlListener listener;
    private final TextView titleView;
    private final TextView stateView;
    private final TextView timeView;
    private final SeekBar mSeek;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private NiceVideoPlayer player;

    private final Runnable progressUpdate = new Runnable() {
        @Override
        public void run() {
            updateProgress();
            if (player != null && player.isPlaying()) {
                handler.postDelayed(this, PROGRESS_INTERVAL);
            }
        }
    };

    public NiceVideoPlayerController(Context context, OnVideoControlListener listener) {
        super(context);
        this.listener = listener;
        int pad = (int) (10 * context.getResources().getDisplayMetrics().density);

        LinearLayout top = new LinearLayout(context);
        top.setOrientation(LinearLayout.HORIZONTAL);
        top.setGravity(Gravity.CENTER_VERTICAL);
        top.setBackgroundColor(0x66000000);
        TextView back = label(context, "\u2039", 26);
        back.setPadding(pad, 0, pad, 0);
        back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NiceVideoPlayerController.this.listener != null) {
                    NiceVideoPlayerController.this.listener.onBackClick();
                }
            }
        });
        top.addView(back);
        titleView = label(context, "", 16);
        top.addView(titleView);
        addView(top, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));

        stateView = label(context, "", 16);
        addView(stateView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        LinearLayout bottom = new LinearLayout(context);
        bottom.setOrientation(LinearLayout.HORIZONTAL);
        bottom.setGravity(Gravity.CENTER_VERTICAL);
        bottom.setBackgroundColor(0x66000000);
        bottom.setPadding(pad, pad / 2, pad, pad / 2);
        mSeek = new SeekBar(context);
        bottom.addView(mSeek, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        timeView = label(context, "00:00/00:00", 12);
        bottom.addView(timeView);
        addView(bottom, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        mSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                handler.removeCallbacks(progressUpdate);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (player != null && player.getDuration() > 0) {
                    player.seekTo((int) ((long) player.getDuration() * seekBar.getProgress() / seekBar.getMax()));
                }
                startProgressUpdate();
            }
        });
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (player == null) {
                    return;
                }
                if (player.isPlaying()) {
                    player.pause();
                } else {
                    player.restart();
                }
            }
        });
    }

    private static TextView label(Context context, String text, int sizeSp) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        return view;
    }

    public void setNiceVideoPlayer(NiceVideoPlayer player) {
        this.player = player;
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    /** The seek bar; its progress runs 0..100 over the video. */
    public SeekBar getmSeek() {
        return mSeek;
    }

    /** Called by the player on every state change. */
    protected void onPlayStateChanged(int state) {
        switch (state) {
            case NiceVideoPlayer.STATE_PREPARING:
                stateView.setText("\u2026");
                break;
            case NiceVideoPlayer.STATE_PLAYING:
            case NiceVideoPlayer.STATE_BUFFERING_PLAYING:
                stateView.setText("");
                startProgressUpdate();
                break;
            case NiceVideoPlayer.STATE_PAUSED:
            case NiceVideoPlayer.STATE_BUFFERING_PAUSED:
                stateView.setText("\u25B6");
                handler.removeCallbacks(progressUpdate);
                updateProgress();
                break;
            case NiceVideoPlayer.STATE_COMPLETED:
                stateView.setText("\u21BB");
                handler.removeCallbacks(progressUpdate);
                mSeek.setProgress(mSeek.getMax());
                if (listener != null) {
                    listener.onCompletion();
                }
                break;
            case NiceVideoPlayer.STATE_ERROR:
                stateView.setText("!");
                handler.removeCallbacks(progressUpdate);
                if (listener != null) {
                    listener.onError();
                }
                break;
            default:
                stateView.setText("");
                handler.removeCallbacks(progressUpdate);
                break;
        }
    }

    private void startProgressUpdate() {
        handler.removeCallbacks(progressUpdate);
        handler.post(progressUpdate);
    }

    private void updateProgress() {
        if (player == null) {
            return;
        }
        int duration = player.getDuration();
        int position = player.getCurrentPosition();
        mSeek.setProgress(duration > 0 ? (int) ((long) position * mSeek.getMax() / duration) : 0);
        timeView.setText(format(position) + "/" + format(duration));
    }

    private static String format(int millis) {
        int seconds = Math.max(0, millis / 1000);
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(progressUpdate);
        super.onDetachedFromWindow();
    }
}
