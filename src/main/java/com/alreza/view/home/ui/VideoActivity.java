/*
 * Full-screen video player for a path handed over through start. initLayout inflates the layout,
 * and initViews finds the player. initListeners reads the path, picks the IJK player, attaches a
 * controller and starts playback, so it relies on the player found earlier. Pausing and resuming
 * the activity pause and restart the player, and the seek-bar progress is saved with the instance
 * state.
 */
package com.alreza.view.home.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;

import com.core.lib.base.presenter.Presenter;
import com.core.lib.util.ActivityUtils;
import com.core.lib.util.DataUtils;
import com.alreza.basics.ui.TopCompatActivity;
import com.alreza.dashen.R;
import com.xiao.nicevideoplayer.NiceVideoPlayer;
import com.xiao.nicevideoplayer.NiceVideoPlayerController;
import com.xiao.nicevideoplayer.OnVideoControlListener;

public class VideoActivity extends TopCompatActivity implements OnVideoControlListener {

    private static final String VIDEO_PATH_KEY = "VIDEO_PATH";
    private static final String SEEK_POSITION_KEY = "SEEK_POSITION_KEY";

    /**
     * Seek-bar progress saved in onSaveInstanceState. onResume compares it against -1.
     */
    private int seekPosition;

    private NiceVideoPlayer player;
    private NiceVideoPlayerController controller;
    private String videoPath = "";

    public static void start(Activity activity, String videoPath) {
        // An empty path starts nothing.
        if (!DataUtils.isEmpty(videoPath)) {
            Bundle bundle = new Bundle();
            bundle.putString(VIDEO_PATH_KEY, videoPath);
            ActivityUtils.startActivity(activity, VideoActivity.class, bundle, false);
        }
    }

    private void readExtras() {
        Bundle bundle = getIntent().getExtras();
        if (DataUtils.isNotNull(bundle)) {
            videoPath = bundle.getString(VIDEO_PATH_KEY, "");
        }
    }

    @Override
    protected void initLayout(Bundle savedInstanceState) {
        try {
            setContentView(R.layout.activity_video);
        } catch (Exception e) {
            // If inflating the layout throws, the activity leaves through the back handler.
            handleBackPressed(-1, (KeyEvent) null);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void initListeners() {
        readExtras();
        player.setPlayerType(NiceVideoPlayer.TYPE_IJK);
        controller = new NiceVideoPlayerController(this, this);
        controller.setTitle("");
        player.setController(controller);

        // Uses the path read from extras, which stays "" when no extras came with the intent.
        player.setUp(videoPath, null);
        player.start();
    }

    @Override
    protected void initViews() {
        player = (NiceVideoPlayer) findViewById(R.id.vv_video);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // restart runs whenever seekPosition is not -1 and the player exists.
        if (-1 != seekPosition && DataUtils.isNotNull(player)) {
            player.restart();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        player.pause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Reads progress from the controller's seek bar, so the controller must already be
        // attached.
        seekPosition = controller.getmSeek().getProgress();
        outState.putInt(SEEK_POSITION_KEY, seekPosition);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        seekPosition = savedInstanceState.getInt(SEEK_POSITION_KEY);
    }

    @Override
    protected boolean isSwipeBackEnabled() {
        return false;
    }

    @Override
    protected Presenter createPresenter() {
        // This screen uses no presenter.
        return null;
    }

    @Override
    public void onBackClick() {
        // The controller's back button leaves the same way as the back handler.
        handleBackPressed(-1, (KeyEvent) null);
    }

    @Override
    public void onCompletion() {

    }

    @Override
    public void onError() {

    }

}
