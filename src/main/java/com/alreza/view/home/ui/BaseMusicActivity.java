/*
 * Manages in-game audio and vibration. Short effects come from a SoundPool, and two looping
 * background tracks are read from assets through MediaPlayer. The enable flags are read from
 * AppSettings when the object is built; the right title button toggles them and saves them back.
 * Each play method pauses both tracks before starting its own, and startMusicPlaying records which
 * track onDialogDismissed should resume. onPause and onResume stop and resume audio unless
 * isLaunchingActivity is set. initListeners must run before sounds can play, and onDestroy
 * releases everything.
 */
package com.alreza.view.home.ui;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Vibrator;
import android.view.View;

import com.core.lib.base.presenter.Presenter;
import com.core.lib.base.presenter.MvpView;
import com.core.lib.util.DataUtils;
import com.alreza.app.AppSettings;
import com.alreza.common.util.LogHelper;
import com.alreza.dashen.R;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseMusicActivity<V extends MvpView, P extends Presenter> extends BasePermissionsActivity<V, P> {

    /**
     * Keys into soundIdMap, chosen by callers of playSound.
     */
    public static final int SOUND_CLAW = 0x01;
    public static final int SOUND_COUNTDOWN = 0x02;
    public static final int SOUND_FAIL = 0x03;
    public static final int SOUND_LOCOMOTION = 0x04;
    public static final int SOUND_START_GAME = 0x05;
    public static final int SOUND_SUCCESS = 0x06;

    private SoundPool soundPool;

    /**
     * Maps each SOUND_* key to the sample id returned by SoundPool.load.
     */
    private Map<Integer, Integer> soundIdMap;

    private Vibrator vibrator;

    private AudioManager audioManager;

    /**
     * True when the start-game track is the chosen one, false when the no-start track is.
     */
    protected boolean startMusicPlaying = false;

    private MediaPlayer startGamePlayer, noStartPlayer;

    protected boolean musicEnabled, soundEnabled, vibrationEnabled;

    /**
     * Set by the two play methods even while isPaused blocks the track switch.
     */
    protected boolean isGameStopped;

    protected boolean isPaused = false;

    /**
     * Declared for subclasses; nothing here reads or sets it.
     */
    protected boolean isStopRequested = false;

    /**
     * When true, onResume clears isPaused and restarts the chosen track.
     */
    protected boolean resumeMusicOnResume = false;

    protected boolean isInBackground = false;

    /**
     * While true, the next onPause and onResume skip their background handling; onResume clears
     * it, so only one pause and resume pair is skipped.
     */
    protected boolean isLaunchingActivity = false;

    {
        // Preferences are read at construction, before onCreate; the map is created here so
        // initListeners can fill it.
        musicEnabled = AppSettings.isBackgroundMusic();
        soundEnabled = AppSettings.isSound();
        vibrationEnabled = AppSettings.isJarring();
        soundIdMap = new HashMap<>();
    }

    @Override
    protected void onRightTextClick(View view) {
        // Music and sound switch together: if either is on, both go off and the tracks pause;
        // otherwise both come on and onDialogDismissed restarts the chosen track. Vibration is not
        // affected.
        if (musicEnabled || soundEnabled) {
            musicEnabled = false;
            soundEnabled = false;
            pauseMusic();
            setRightButtonIcon(R.drawable.game_has_no_music);
            LogHelper.logEvent("21004");
        } else {
            musicEnabled = true;
            soundEnabled = true;
            onDialogDismissed();
            setRightButtonIcon(R.drawable.game_has_music);
            LogHelper.logEvent("21005");
        }
        AppSettings.setBackgroundMusic(musicEnabled);
        AppSettings.setSound(soundEnabled);
        onMusicToggled(musicEnabled);
    }

    protected void onMusicToggled(boolean enabled) {

    }

    @Override
    protected void initListeners() {
        super.initListeners();

        // Allows up to six streams at once on the voice-call stream; each load returns the sample
        // id stored in the map.
        soundPool = new SoundPool(6, AudioManager.STREAM_VOICE_CALL, 5);

        soundIdMap.put(SOUND_CLAW, soundPool.load(this, R.raw.claw, 1));

        soundIdMap.put(SOUND_COUNTDOWN, soundPool.load(this, R.raw.countdown, 1));

        soundIdMap.put(SOUND_FAIL, soundPool.load(this, R.raw.fail, 1));

        soundIdMap.put(SOUND_LOCOMOTION, soundPool.load(this, R.raw.locomotion, 1));

        soundIdMap.put(SOUND_START_GAME, soundPool.load(this, R.raw.start_game_btn, 1));

        soundIdMap.put(SOUND_SUCCESS, soundPool.load(this, R.raw.success, 1));

        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

        // The icon shows the combined state, so music alone still shows the music-on icon.
        if (musicEnabled || soundEnabled) {
            setRightButton(R.drawable.game_has_music);
        } else {
            setRightButton(R.drawable.game_has_no_music);
        }
    }

    protected void vibrate() {
        if (!isInBackground && vibrationEnabled && DataUtils.isNotNull(vibrator)) {
            // A 200 ms buzz, skipped in the background or when vibration is off.
            vibrator.vibrate(200);
        }
    }

    /**
     * Returns the music stream's volume as a fraction; 5 of 15 gives about 0.33. Any exception
     * falls back to 0.1.
     */
    private float getVolume() {
        try {
            if (DataUtils.isNull(audioManager)) {
                audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            }
            final float current = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            final float max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            return current / max;
        } catch (Exception e) {

        }
        return 0.1f;
    }

    protected void playSound(int type) {
        // Skips when in the background, when sound is off, after onDestroy has nulled the pool or
        // map, or when the key is unknown.
        if (!isInBackground &&
                soundEnabled &&
                DataUtils.isNotNull(soundPool) &&
                DataUtils.isNotNull(soundIdMap) &&
                soundIdMap.containsKey(type)) {
            final float volume = getVolume();
            // Same volume on both channels, priority 0, no loop, normal rate.
            soundPool.play(soundIdMap.get(type), volume, volume, 0, 0, 1.0f);
        }
    }

    /**
     * In the background nothing changes. While paused only isGameStopped is updated, so the track
     * choice is kept until clearPausedAndResume.
     */
    protected synchronized void playNoStartMusic() {
        if (!isInBackground) {
            isGameStopped = true;
            if (!isPaused) {
                startMusicPlaying = false;
                if (musicEnabled &&
                        (!DataUtils.isNotNull(noStartPlayer) || !noStartPlayer.isPlaying())) {
                    pauseMusic();
                    // The returned player is stored so the next call reuses it instead of creating
                    // a new one.
                    noStartPlayer = loadAndPlay(noStartPlayer, getString(R.string.no_start));
                }
            }
        }
    }

    protected synchronized void playStartGameMusic() {
        if (!isInBackground) {
            isGameStopped = false;
            if (!isPaused) {
                startMusicPlaying = true;
                if (musicEnabled &&
                        (!DataUtils.isNotNull(startGamePlayer) || !startGamePlayer.isPlaying())) {
                    pauseMusic();
                    startGamePlayer = loadAndPlay(startGamePlayer, getString(R.string.start_game_mp3));
                }
            }
        }
    }

    /**
     * Creates the player only once: it reads the asset's byte range, sets it to loop and prepares
     * it synchronously before starting. Any failure is swallowed, so the result can be null or a
     * player that never started, and callers keep whatever comes back.
     */
    private MediaPlayer loadAndPlay(MediaPlayer mediaPlayer, String assetPath) {
        MediaPlayer result = mediaPlayer;
        try {
            if (DataUtils.isNull(result)) {
                final AssetFileDescriptor descriptor = getAssets().openFd(assetPath);
                result = new MediaPlayer();
                result.setDataSource(
                        descriptor.getFileDescriptor(),
                        descriptor.getStartOffset(),
                        descriptor.getLength());
                descriptor.close();
                result.setLooping(true);
                result.prepare();
            }
            result.start();
        } catch (Throwable throwable) {

        }
        return result;
    }

    /**
     * Pauses both tracks; a track not created yet is skipped.
     */
    private void pauseMusic() {
        if (DataUtils.isNotNull(noStartPlayer)) {
            noStartPlayer.pause();
        }
        if (DataUtils.isNotNull(startGamePlayer)) {
            startGamePlayer.pause();
        }
    }

    /**
     * With music on, resumes the chosen track. An existing stopped player is rewound to the start;
     * one never created is built through its play method, which also checks the background and
     * paused flags.
     */
    @Override
    protected void onDialogDismissed() {
        if (musicEnabled) {
            if (startMusicPlaying) {
                if (DataUtils.isNotNull(startGamePlayer)) {
                    if (!startGamePlayer.isPlaying()) {
                        startGamePlayer.seekTo(0);
                        startGamePlayer.start();
                    }
                } else {
                    playStartGameMusic();
                }
            } else {
                if (DataUtils.isNotNull(noStartPlayer)) {
                    if (!noStartPlayer.isPlaying()) {
                        noStartPlayer.seekTo(0);
                        noStartPlayer.start();
                    }
                } else {
                    playNoStartMusic();
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!isLaunchingActivity) {
            isInBackground = false;
            if (resumeMusicOnResume) {
                // Runs only when resumeMusicOnResume is set; otherwise isPaused stays true and the
                // play methods will not switch tracks.
                clearPausedAndResume();
            }
        }
        isLaunchingActivity = false;
    }

    protected void clearPausedAndResume() {
        // isPaused must be cleared first, or the play methods reached through onDialogDismissed
        // would not start a track.
        isPaused = false;
        onDialogDismissed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (!isLaunchingActivity) {
            // Marks paused and in the background, so effects, vibration and track switches stop
            // until resume.
            isPaused = true;
            isInBackground = true;
            pauseMusic();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each field is nulled after release, so later playSound or vibrate calls fail their null
        // checks and do nothing.
        if (DataUtils.isNotNull(soundPool)) {
            soundPool.release();
            soundPool = null;
        }
        if (DataUtils.isNotNull(soundIdMap)) {
            soundIdMap.clear();
            soundIdMap = null;
        }
        if (DataUtils.isNotNull(vibrator)) {
            vibrator.cancel();
            vibrator = null;
        }
        if (DataUtils.isNotNull(noStartPlayer)) {
            noStartPlayer.stop();
            noStartPlayer.release();
            noStartPlayer = null;
        }
        if (DataUtils.isNotNull(startGamePlayer)) {
            startGamePlayer.stop();
            startGamePlayer.release();
            startGamePlayer = null;
        }
    }
}
