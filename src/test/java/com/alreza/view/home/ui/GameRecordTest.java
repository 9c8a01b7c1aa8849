/*
 * Robolectric tests for the game room's video chain. Each test drives a GameActivity for room r1
 * against a fake backend: it answers the permission prompts and the capture consent, plays a round
 * whose clip the test writes itself, and then runs the UploadService that the recorder started.
 * The results are checked through the backend's recorded calls, the dialogs, toasts and views, and
 * the shared link. The shadows let a projection exist and be stopped without a real display.
 * signIn resets the shared settings and backend state before each test, and close tears the
 * activity down after it.
 */
package com.alreza.view.home.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.hardware.display.VirtualDisplay;
import android.media.MediaRecorder;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alreza.AppTest;
import com.alreza.app.AppPaths;
import com.alreza.app.AppSettings;
import com.alreza.app.DollApplication;
import com.alreza.basics.b.HttpClient;
import com.alreza.bean.AccountBinding;
import com.alreza.bean.Config;
import com.alreza.bean.Game;
import com.alreza.bean.UserInfo;
import com.alreza.common.service.UploadService;
import com.alreza.common.util.ScreenRecorder;
import com.alreza.common.widget.WaveProgressView;
import com.alreza.dashen.R;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The game room's recording chain: permissions, screen-capture consent, ScreenRecorder, UploadService, the
 * upload prompt and the share of the video link.
 */
@org.robolectric.annotation.Config(shadows = {GameRecordTest.CaptureService.class, GameRecordTest.Capture.class})
public class GameRecordTest extends AppTest {
    // Bytes written as the recorded clip; the upload test compares the bytes that reached the
    // backend against them.
    private static final byte[] CLIP = "....ftypmp42 a recorded clip".getBytes();

    /** Android's screen capture service, which Robolectric lacks: consent gives a projection. */
    @Implements(MediaProjectionManager.class)
    public static class CaptureService {
        /**
         * Ignores the result code and data, so any consent result that the activity passes on
         * yields a fresh shadowed projection.
         */
        @Implementation
        protected MediaProjection getMediaProjection(int resultCode, Intent resultData) {
            return Shadow.newInstanceOf(MediaProjection.class);
        }
    }

    /** The projection draws into the recorder's surface through a display that is not simulated here. */
    @Implements(MediaProjection.class)
    public static class Capture {
        /**
         * Static and never reset, so it is shared by every test in the run; tests read it before
         * acting and compare the change, never its absolute value.
         */
        static int stops;

        @Implementation
        protected VirtualDisplay createVirtualDisplay(String name, int width, int height, int dpi, int flags,
                                                      Surface surface, VirtualDisplay.Callback callback, Handler handler) {
            return null;
        }

        @Implementation
        protected void stop() {
            stops++;
        }
    }

    // Robolectric's application for this test, used for permission grants, strings, started
    // services and broadcasts.
    private final Application app = RuntimeEnvironment.getApplication();
    // Held so that close can destroy whatever screen the test opened; it stays null in tests that
    // only run the service.
    private ActivityController<GameActivity> controller;

    // Runs before every test, so each starts signed in with a token, user type 1, game Wi-Fi
    // allowed and share settings whose title, text and icon the share test expects.
    @Before
    public void signIn() {
        AccountBinding token = new AccountBinding();
        token.setTokenType("Bearer");
        token.setAccessToken("t-1");
        AppSettings.setTokenData(token);
        AppSettings.setUserType(1);
        AppSettings.setUserData(JSON.parseObject(backend.state.user.toJSONString(), UserInfo.class));
        AppSettings.setGameWifi(true);
        Config share = new Config();
        share.setVsl("https://share.example/video");
        share.setVst("My catch");
        share.setVsc("Look what I caught");
        share.setVsi(backend.url() + "/img/share-icon");
        AppSettings.setShare(share);
        // Reset again in playRecordedRound right before its start tap.
        DollApplication.lastTime = 0;
        // Room r1 and the user's coins are put back to the same state each test, and grabs are set
        // to win so a played round ends in a catch.
        backend.state.rooms.get("r1").put("status", 4);
        backend.state.rooms.get("r1").put("cU", JSONObject.parseObject("{\"id\":\"0\"}"));
        backend.state.grabWins = true;
        backend.state.user.put("coin", 100);
        backend.state.uploadDown = false;
        // Clearing the recorded calls makes each callsTo count in this test start from this test's
        // own requests.
        backend.calls.clear();
    }

    /** Closes the test's room screen, so that its status polling does not reach into the next test. */
    @After
    public void close() {
        if (controller != null && !controller.get().isDestroyed()) {
            controller.pause().stop().destroy();
        }
    }

    // Opens the room screen for r1, built the way the room list would build it, with the Game in
    // the ROOM extra.
    private GameActivity open() {
        Game game = new Game();
        game.setId("r1");
        game.setName("Bunny");
        Intent intent = new Intent(app, GameActivity.class).putExtra("ROOM", game);
        // Counting status polls first lets the wait below see a poll made by this activity, so no
        // later step races with the screen's first poll.
        int polls = backend.callsTo("Room/Status").size();
        controller = Robolectric.buildActivity(GameActivity.class, intent).setup();
        GameActivity activity = controller.get();
        await("first status poll", () -> backend.callsTo("Room/Status").size() > polls);
        return activity;
    }

    /** Answers the permission prompt the activity opened, as the system does. */
    private static void answer(Activity activity, int code, String permission, int result) {
        // Checks that the activity asked for exactly this one permission under this request code,
        // which fixes the order: camera 106, audio 107, storage 105.
        assertEquals(code, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertArrayEquals(new String[]{permission}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        // Drains the prompt that requestPermissions started, so a later
        // getNextStartedActivityForResult returns the next intent, such as the capture consent.
        shadowOf(activity).getNextStartedActivityForResult();
        if (result == PackageManager.PERMISSION_GRANTED) {
            // Granting in the shadow too keeps later checkSelfPermission calls in agreement with
            // the answer that is delivered.
            shadowOf((Application) activity.getApplicationContext()).grantPermissions(permission);
        }
        Intent data = new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[]{permission})
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{result});
        // Activity routes results carrying the requestPermissions who-string to
        // onRequestPermissionsResult, so this calls the activity's own permission callback with
        // the names and results put in the intent.
        ReflectionHelpers.callInstanceMethod(Activity.class, activity, "dispatchActivityResult",
                ReflectionHelpers.ClassParameter.from(String.class, "@android:requestPermissions:"),
                ReflectionHelpers.ClassParameter.from(int.class, code),
                ReflectionHelpers.ClassParameter.from(int.class, Activity.RESULT_OK),
                ReflectionHelpers.ClassParameter.from(Intent.class, data),
                ReflectionHelpers.ClassParameter.from(String.class, "permission prompt"));
    }

    /** Start tapped without any permission: camera, audio and storage are asked in turn and refused. */
    private GameActivity refuseAll() {
        // Each refusal must come before the next request is checked, because the activity asks for
        // the next permission only after the previous answer.
        GameActivity activity = open();
        activity.findViewById(R.id.ll_start_game).performClick();
        answer(activity, 106, Manifest.permission.CAMERA, PackageManager.PERMISSION_DENIED);
        answer(activity, 107, Manifest.permission.RECORD_AUDIO, PackageManager.PERMISSION_DENIED);
        answer(activity, 105, Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_DENIED);
        return activity;
    }

    // Reads a TextView's text from a dialog's own layout by id.
    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /**
     * Starts a round with the permissions granted and consent given, writes the clip the recorder's MediaRecorder
     * writes (and the frame its cover is taken from) and grabs, a winning grab. Returns the crId.
     */
    private int playRecordedRound(GameActivity activity, boolean writeClip) throws Exception {
        // Granting everything up front makes the start tap go straight to the consent request,
        // with no permission prompts.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Cleared once more before the start tap, just as signIn clears it.
        DollApplication.lastTime = 0;
        // A new crId in the backend's room state marks a started round, so the old one is kept to
        // tell them apart.
        int lastCrId = backend.state.rooms.get("r1").getIntValue("crId");
        int presses = backend.callsTo("Catch/Press").size();
        activity.findViewById(R.id.ll_start_game).performClick();
        // The consent intent is answered with RESULT_OK and empty data, which the CaptureService
        // shadow turns into a projection.
        Intent consent = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(consent, Activity.RESULT_OK, new Intent());
        await("round started", () -> backend.state.rooms.get("r1").getIntValue("crId") != lastCrId);
        int crId = backend.state.rooms.get("r1").getIntValue("crId");
        // The recorder's clip for the round is expected at videoDir/crId.mp4, for example 1234.mp4
        // when crId is 1234.
        File clip = new File(AppPaths.videoDir, crId + ".mp4");
        // The claw button is enabled only once recording runs, so the clip is written after the
        // recorder has started.
        await("recording", () -> activity.findViewById(R.id.ib_claws).isEnabled());
        if (writeClip) {
            // The shadowed MediaRecorder writes no file, so the test supplies the clip's bytes.
            try (FileOutputStream out = new FileOutputStream(clip)) {
                out.write(CLIP);
            }
            // Registers a frame at time 1 for the clip's path, so the cover taken from it gets a
            // bitmap; without this call, the cover case in
            // clipWhoseFrameCannotBeReadLeavesNoEmptyCover follows.
            ShadowMediaMetadataRetriever.addFrame(clip.getAbsolutePath(), 1, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        }
        View claws = activity.findViewById(R.id.ib_claws);
        // A full down-and-up press is sent on every poll until the backend records a new
        // Catch/Press, so an early press that the game does not yet take is simply repeated.
        await("grabbed", () -> {
            claws.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 1, 1, 0));
            claws.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
            return backend.callsTo("Catch/Press").size() > presses;
        });
        return crId;
    }

    /** Runs the upload the recorder started, in a new service instance as Android would. */
    private static void runService(Intent intent) {
        // Flags 0 and start id 1, on a new instance each time, so no state carries over between
        // runs within a test.
        Robolectric.buildService(UploadService.class, intent).create().startCommand(0, 1);
    }

    /** Waits until no HTTP call is running and their answers have been handled on the main thread. */
    private static void awaitIdleNetwork() {
        // Waiting on the HTTP client's running calls alone is not enough: their callbacks post to
        // the main thread, which the idle below then drains.
        await("network idle", () -> HttpClient.getClient().dispatcher().runningCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    // Reads the private progress field of the room's WaveProgressView by reflection, since the
    // test checks the value that view was given.
    private static int progress(Activity activity) throws Exception {
        Field progress = WaveProgressView.class.getDeclaredField("progress");
        progress.setAccessible(true);
        return progress.getInt(activity.findViewById(R.id.pb_doll));
    }

    /** Plays a recorded round and runs its upload to the end; returns the crId. */
    private int recordAndUpload(GameActivity activity) throws Exception {
        int crId = playRecordedRound(activity, true);
        // The upload prompt appears once the recorder has handed the clip over, and by then the
        // service start has been recorded by the shadow application.
        await("upload prompt", () -> activity.findViewById(R.id.ic_upload_video).getVisibility() == View.VISIBLE);
        // Counted before the run, so the wait sees the SetVedioUrl call made by this upload.
        int sent = backend.callsTo("User/SetVedioUrl").size();
        runService(shadowOf(app).getNextStartedService());
        await("video url sent", () -> backend.callsTo("User/SetVedioUrl").size() > sent);
        awaitIdleNetwork();
        return crId;
    }

    // With all three permissions granted in order, the activity must request capture consent with
    // code 88 and keep start disabled until it is answered.
    @Test
    public void permissionsGrantedInTurnLeadToTheCaptureConsent() {
        GameActivity activity = open();
        activity.findViewById(R.id.ll_start_game).performClick();
        answer(activity, 106, Manifest.permission.CAMERA, PackageManager.PERMISSION_GRANTED);
        answer(activity, 107, Manifest.permission.RECORD_AUDIO, PackageManager.PERMISSION_GRANTED);
        answer(activity, 105, Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
        org.robolectric.shadows.ShadowActivity.IntentForResult consent = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(88, consent.requestCode);
        assertFalse("start locked while asking", activity.findViewById(R.id.ll_start_game).isEnabled());
    }

    // After three refusals, the dialog offers the permission settings, no consent is requested,
    // and cancelling gives the start button back.
    @Test
    public void refusedPermissionShowsTheDialog() {
        GameActivity activity = refuseAll();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.has_permissions_setting), text(dialog, R.id.tv_show_content));
        assertEquals(app.getString(R.string.go_permissions), text(dialog, R.id.tv_ok));
        assertNull("no consent", shadowOf(activity).getNextStartedActivityForResult());
        dialog.findViewById(R.id.tv_cancel).performClick();
        assertTrue("start given back", activity.findViewById(R.id.ll_start_game).isEnabled());
    }

    // The dialog's OK opens this app's details page in system settings, addressed by a package
    // URI.
    @Test
    public void refusedForGoodOpensTheSettings() {
        GameActivity activity = refuseAll();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());
    }

    // A cancelled consent, delivered with null data, shows a dialog whose OK asks again with code
    // 88; no round starts without consent.
    @Test
    public void consentRefusedAsksAgainFromTheDialog() {
        GameActivity activity = open();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.findViewById(R.id.ll_start_game).performClick();
        Intent consent = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The result arrives with RESULT_CANCELED and null data.
        shadowOf(activity).receiveResult(consent, Activity.RESULT_CANCELED, null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.get_permissions), text(dialog, R.id.tv_ok));
        dialog.findViewById(R.id.tv_ok).performClick();
        assertEquals(88, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        assertTrue("no round without consent", backend.callsTo("Catch/Start").isEmpty());
    }

    @Test
    public void leavingWhileRecordingStopsTheRecorderAndTheCapture() throws Exception {
        GameActivity activity = open();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.findViewById(R.id.ll_start_game).performClick();
        Intent consent = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(consent, Activity.RESULT_OK, new Intent());
        // Both fields are private, so they are read by reflection; screenRecorder is set only once
        // recording starts, so its value is awaited.
        Field recorderField = BaseMp4Activity.class.getDeclaredField("screenRecorder");
        recorderField.setAccessible(true);
        await("recording", () -> recorderField.get(activity) != null);
        Field mediaRecorder = ScreenRecorder.class.getDeclaredField("mediaRecorder");
        mediaRecorder.setAccessible(true);
        MediaRecorder recorder = (MediaRecorder) mediaRecorder.get(recorderField.get(activity));
        int stops = Capture.stops;
        // Tearing the screen down must release the MediaRecorder and call stop on the projection
        // exactly once.
        controller.pause().stop().destroy();
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(recorder).getState());
        assertEquals(stops + 1, Capture.stops);
    }

    @Test
    public void recordedCatchIsUploadedWithItsCoverAndProgress() throws Exception {
        GameActivity activity = open();
        // One full round and upload, after which every request of the chain is checked in turn.
        int crId = recordAndUpload(activity);
        // The signature is requested for this round's crId, and the returned sign is passed on to
        // the video upload, as its prefix shows.
        assertEquals(crId, backend.callsTo("Token/TCSign").get(0).json().getIntValue("id"));
        JSONObject upload = backend.callsTo("Video/Upload").get(0).json();
        assertTrue(upload.getString("sign").startsWith("sign-" + crId + "-"));
        assertEquals(crId + ".mp4", upload.getString("video"));
        assertEquals(crId + ".jpg", upload.getString("cover"));
        // The stored upload is looked up by a name ending in -crId.mp4, and its bytes must equal
        // the clip the test wrote.
        assertArrayEquals(CLIP, backend.state.uploads.get(backend.state.uploads.keySet().stream()
                .filter(name -> name.endsWith("-" + crId + ".mp4")).findFirst().get()));
        // The links sent back to the game backend must point at the stored video and cover, and
        // the video id starts with v.
        JSONObject sent = backend.callsTo("User/SetVedioUrl").get(0).json();
        assertEquals(crId, sent.getIntValue("id"));
        assertTrue(sent.getString("url").startsWith(backend.url() + "/video/"));
        assertTrue(sent.getString("img").startsWith(backend.url() + "/img/"));
        assertTrue(sent.getString("vid").startsWith("v"));
        // The room's progress view reaches 100 when the upload completes; the prompt then closes
        // and the local clip is deleted.
        assertEquals(100, progress(activity));
        await("prompt closed", () -> activity.findViewById(R.id.ic_upload_video).getVisibility() == View.GONE);
        assertFalse("clip removed", new File(AppPaths.videoDir, crId + ".mp4").exists());
    }

    @Test
    public void clipWhoseFrameCannotBeReadLeavesNoEmptyCover() throws Exception {
        // No activity is opened here, so the app's directories are set up directly before the
        // paths are used.
        AppPaths.init(app);
        // No frame is registered for this clip, so the cover cannot be taken from it.
        File clip = new File(AppPaths.videoDir, "2002.mp4");
        Files.write(clip.toPath(), CLIP);
        File cover = new File(AppPaths.imageDir, "2002.jpg");
        // a failed upload keeps the files for the retry
        backend.state.uploadDown = true;
        runService(new Intent(app, UploadService.class).putExtra(UploadService.EXTRA_ID, 2002)
                .putExtra(UploadService.EXTRA_SD_PATH, clip.getAbsolutePath())
                .putExtra(UploadService.EXTRA_VIDEO_IMAGE, cover.getAbsolutePath()));
        await("upload tried", () -> backend.callsTo("Video/Upload").size() == 1);
        // The upload goes out without a cover name, and no empty cover file is left at the cover
        // path.
        assertNull(backend.callsTo("Video/Upload").get(0).json().getString("cover"));
        assertFalse("no empty cover", cover.exists());
    }

    @Test
    public void videoLinkIsSharedToWechatAndMoments() throws Exception {
        // Registers the package as installed before the share dialog is shown.
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(app.getPackageManager()).installPackage(wechat);
        // A name with a space, an ampersand and a non-ASCII letter tests the encoding of the link.
        backend.state.user.put("name", "Mia & L\u00fc");
        AppSettings.setUserData(JSON.parseObject(backend.state.user.toJSONString(), UserInfo.class));
        int crId;
        // The name is put back in finally, because the backend's user state outlives this test.
        try {
            crId = recordAndUpload(open());
        } finally {
            backend.state.user.put("name", "Player");
        }
        // The share dialog is awaited by its share target, since other dialogs may have been the
        // latest one before it.
        await("share dialog", () -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_wechat) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.share_go), text(dialog, R.id.tv_tip));
        dialog.findViewById(R.id.tv_wechat).performClick();
        ShareAction.ShareRecord shared = ShareAction.lastShare;
        assertEquals(SHARE_MEDIA.WEIXIN, shared.platform);
        assertEquals("My catch", shared.title);
        assertEquals("Look what I caught", shared.description);
        // The link is the configured share URL followed by query parameters. The name "Mia & Lü"
        // is encoded as Mia%20%26%20L%C3%BC, that is, the space as %20, the ampersand as %26, and
        // the ü as its two UTF-8 bytes.
        assertEquals("https://share.example/video?name=Mia%20%26%20L%C3%BC&id=100001&cid=" + crId + "&pid=5&c="
                + app.getString(R.string.channel_name), shared.url);
        assertEquals(backend.url() + "/img/share-icon", shared.thumb);
        // The same dialog is shown again before its second target is tapped, and both shares must
        // carry the identical link.
        dialog.show();
        dialog.findViewById(R.id.tv_wechat_friend).performClick();
        assertEquals(SHARE_MEDIA.WEIXIN_CIRCLE, ShareAction.lastShare.platform);
        assertEquals(shared.url, ShareAction.lastShare.url);
    }

    @Test
    public void failedUploadIsReported() throws Exception {
        GameActivity activity = open();
        // SetVedioUrl fails once with Busy, so the video is stored but the link never reaches the
        // game backend.
        backend.failNext("User/SetVedioUrl", 1, "Busy");
        recordAndUpload(activity);
        // The failure appears as a toast, and the upload prompt is hidden rather than left open.
        await("failure shown", () -> app.getString(R.string.share_video_fail_upload).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, activity.findViewById(R.id.ic_upload_video).getVisibility());
    }

    @Test
    public void uploadRefusedByTheVideoServiceIsReported() throws Exception {
        GameActivity activity = open();
        // With the video service down, the chain stops before SetVedioUrl, so no link is sent.
        backend.state.uploadDown = true;
        playRecordedRound(activity, true);
        await("upload prompt", () -> activity.findViewById(R.id.ic_upload_video).getVisibility() == View.VISIBLE);
        runService(shadowOf(app).getNextStartedService());
        await("failure shown", () -> app.getString(R.string.share_video_fail_upload).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, activity.findViewById(R.id.ic_upload_video).getVisibility());
        assertTrue(backend.callsTo("User/SetVedioUrl").isEmpty());
    }

    @Test
    public void failedSignatureIsReportedAndResentWhenTheNetworkReturns() throws Exception {
        GameActivity activity = open();
        // Only the first signature request fails, so the later resend can succeed.
        backend.failNext("Token/TCSign", 1, "Busy");
        int crId = playRecordedRound(activity, true);
        await("upload prompt", () -> activity.findViewById(R.id.ic_upload_video).getVisibility() == View.VISIBLE);
        runService(shadowOf(app).getNextStartedService());
        await("failure shown", () -> app.getString(R.string.share_video_fail_upload).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, activity.findViewById(R.id.ic_upload_video).getVisibility());

        // A start with EXTRA_HAS_NO_NET and no clip extras resends what was pending, which must be
        // this round's link.
        runService(new Intent(app, UploadService.class).putExtra(UploadService.EXTRA_HAS_NO_NET, true));
        await("resent", () -> !backend.callsTo("User/SetVedioUrl").isEmpty());
        assertEquals(crId, backend.callsTo("User/SetVedioUrl").get(0).json().getIntValue("id"));
    }

    @Test
    public void recordingWithoutAClipIsReportedAndNotUploaded() throws Exception {
        GameActivity activity = open();
        // Without a written clip, the recorder reports a failure toast and starts no upload.
        playRecordedRound(activity, false);
        await("recording failure shown", () -> app.getString(R.string.share_video_fail).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(app).getNextStartedService());
        assertEquals(View.GONE, activity.findViewById(R.id.ic_upload_video).getVisibility());
    }

    @Test
    public void pendingUploadIsRetriedWhenTheNetworkReturns() throws Exception {
        // What ScreenRecorder leaves behind: the clip, and the service started with its paths.
        AppPaths.init(app);
        File clip = new File(AppPaths.videoDir, "2001.mp4");
        Files.write(clip.toPath(), CLIP);
        // With the frame registered, both clip and cover are available to the first attempt, which
        // fails because uploads are down.
        ShadowMediaMetadataRetriever.addFrame(clip.getAbsolutePath(), 1, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        backend.state.uploadDown = true;
        runService(new Intent(app, UploadService.class).putExtra(UploadService.EXTRA_ID, 2001)
                .putExtra(UploadService.EXTRA_SD_PATH, clip.getAbsolutePath())
                .putExtra(UploadService.EXTRA_VIDEO_IMAGE, AppPaths.imageDir + "/2001.jpg"));
        await("upload tried", () -> backend.callsTo("Video/Upload").size() == 1);
        // The first attempt must be fully settled before the network change, so that it counts as
        // exactly one Video/Upload.
        awaitIdleNetwork();
        assertTrue(backend.callsTo("User/SetVedioUrl").isEmpty());
        backend.state.uploadDown = false;

        // The home screen listens for network changes.
        Robolectric.buildActivity(MainActivity.class).setup();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // A null active network reads as offline and shows the disconnected dialog; restoring the
        // earlier info reads as back online.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.network_disconnected), text(ShadowDialog.getLatestDialog(), R.id.tv_show_content));
        shadowOf(connectivity).setActiveNetworkInfo(online);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        // Coming back online starts the service with EXTRA_HAS_NO_NET, and running it uploads
        // again, for a second Video/Upload, then sends the link for id 2001.
        Intent retry = shadowOf(app).getNextStartedService();
        assertTrue(retry.getBooleanExtra(UploadService.EXTRA_HAS_NO_NET, false));
        runService(retry);
        await("retried", () -> !backend.callsTo("User/SetVedioUrl").isEmpty());
        assertEquals(2, backend.callsTo("Video/Upload").size());
        assertEquals(2001, backend.callsTo("User/SetVedioUrl").get(0).json().getIntValue("id"));
    }
}
