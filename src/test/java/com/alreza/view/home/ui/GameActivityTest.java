/*
 * Exercises the claw-machine room screen against the test backend, the shadowed RTC engine and the
 * group chat manager. signIn stores token t-1 and puts room r1 in status 4 with a poll span of 1.
 * close destroys the screen and restores the room and user fields the tests change. open launches
 * the screen as a room card does and waits for the first Room/Status poll. startRound grants
 * permissions, taps start and answers the screen-capture consent, and grab waits for live controls
 * and a poll before pressing the claw. Many waits also check inFlight against the app's OkHttp
 * dispatcher, so counts are read only after every sent request has been answered.
 */
package com.alreza.view.home.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Vibrator;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alreza.AppTest;
import com.alreza.app.AppSettings;
import com.alreza.app.DollApplication;
import com.alreza.basics.b.HttpClient;
import com.alreza.bean.AccountBinding;
import com.alreza.bean.AppConfig;
import com.alreza.bean.Game;
import com.alreza.bean.UserInfo;
import com.alreza.dashen.R;
import com.alreza.view.user.information.ui.LoginActivity;
import com.alreza.view.user.information.ui.UserListActivity;
import com.xiao.nicevideoplayer.NiceVideoPlayer;
import com.opendanmaku.DanmakuView;
import com.tencent.TIMConversationType;
import com.tencent.TIMGroupManager;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageListener;
import com.tencent.TIMTextElem;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.util.DataSource;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;

public class GameActivityTest extends AppTest {
    /**
     * The controller of the screen under test. close tears it down, and the room-switch test
     * replaces it with the next room's screen.
     */
    private ActivityController<GameActivity> controller;

    @Before
    public void signIn() {
        AccountBinding token = new AccountBinding();
        token.setTokenType("Bearer");
        token.setAccessToken("t-1");
        AppSettings.setTokenData(token);
        // Type 1 leads to the normal flows. Tests that switch to type 4 expect to be sent to login
        // or asked to bind.
        AppSettings.setUserType(1);
        // A fresh UserInfo parsed from the backend user's JSON, so the app starts with the
        // server's coins and coupons.
        AppSettings.setUserData(JSON.parseObject(backend.state.user.toJSONString(), UserInfo.class));
        AppSettings.setGameWifi(true);
        // Cleared here and before every click below that must open a page or start a round.
        DollApplication.lastTime = 0;
        // Status 4 is the state in which the start button is enabled, as the polling test checks.
        // The span is set to 1 here, and one test lowers it to 0.
        backend.state.rooms.get("r1").put("status", 4);
        backend.state.rooms.get("r1").put("span", 1);
    }

    @After
    public void close() {
        // The room-switch test may already have destroyed the screen, so this destroys it only if
        // it is still alive.
        if (controller != null && !controller.get().isDestroyed()) {
            controller.pause().stop().destroy();
        }
        JSONObject r1 = backend.state.rooms.get("r1");
        // Puts back the fields the tests change: no current player, result −1, no gift, 100 coins,
        // no coupons and grabs that lose.
        r1.put("cU", JSON.parseObject("{\"id\":\"0\"}"));
        r1.put("result", -1);
        r1.put("gr", "");
        backend.state.user.put("coin", 100);
        backend.state.user.put("ftc", 0);
        backend.state.grabWins = false;
    }

    private static int calls(String path) {
        return backend.callsTo(path).size();
    }

    /** The body of the newest request to a path. */
    private static JSONObject last(String path) {
        // The newest request is the last one recorded, at index size − 1.
        return backend.callsTo(path).get(calls(path) - 1).json();
    }

    /** Whether a request to the path is queued or running in the app's HTTP client (not yet answered). */
    private static boolean inFlight(String path) {
        // Queued and running calls go into one list, so a request counts as pending in either
        // state.
        List<okhttp3.Call> pending = new ArrayList<>(HttpClient.getClient().dispatcher().queuedCalls());
        pending.addAll(HttpClient.getClient().dispatcher().runningCalls());
        // Matches on the end of the encoded path, so "Room/Status" finds the request whatever
        // comes before it in the path.
        return pending.stream().anyMatch(call -> call.request().url().encodedPath().endsWith(path));
    }

    /** Opens the room screen for a room as a room card does, and waits for its first status poll. */
    private GameActivity open(String id) {
        int polls = backend.callsTo("Room/Status").size();
        launch(id);
        await("first status poll", () -> backend.callsTo("Room/Status").size() > polls);
        // Runs the UI work posted when the poll reply arrived, so the returned screen already
        // shows the room state.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return controller.get();
    }

    private GameActivity launch(String id) {
        Game game = new Game();
        game.setId(id);
        game.setName("Card " + id);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameActivity.class).putExtra("ROOM", game);
        // setup takes the screen through create, start and resume, so it is visible before any
        // check.
        controller = Robolectric.buildActivity(GameActivity.class, intent).setup();
        return controller.get();
    }

    /** Waits for the controls, lets a status poll see the round, grabs and waits for the result dialog. */
    private Dialog grab(GameActivity activity, boolean wins) {
        View claw = activity.findViewById(R.id.ib_claws);
        await("controls live", () -> activity.touchEnabled && claw.isEnabled());
        int polls = calls("Room/Status");
        // Counting starts once the controls are live, so the awaited poll is answered while the
        // round runs.
        await("a poll sees the round", () -> calls("Room/Status") > polls);
        // Set before the press, so the backend answers this grab with the wanted result.
        backend.state.grabWins = wins;
        touch(claw, MotionEvent.ACTION_DOWN);
        touch(claw, MotionEvent.ACTION_UP);
        await("result", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_result) != null);
        return ShadowDialog.getLatestDialog();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static void touch(View view, int action) {
        // Down and up both use the current uptime, at point (1, 1) with no meta state.
        view.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 1, 1, 0));
    }

    /** The texts queued in a danmaku lane. */
    @SuppressWarnings("unchecked")
    private static List<String> lane(Activity activity, int id) throws Exception {
        // DanmakuView keeps its queued items in a private field, waiting, and each item's text is
        // in its own private field, content; both are read through reflection.
        Field waiting = DanmakuView.class.getDeclaredField("waiting");
        waiting.setAccessible(true);
        List<String> texts = new ArrayList<>();
        for (Object item : (List<Object>) waiting.get(activity.findViewById(id))) {
            Field content = item.getClass().getDeclaredField("content");
            content.setAccessible(true);
            texts.add(String.valueOf(content.get(item)));
        }
        return texts;
    }

    private static List<String> lanes(Activity activity) throws Exception {
        // lane returns a new list, so the game lane's texts can be added to the user lane's.
        List<String> texts = lane(activity, R.id.dm_user);
        texts.addAll(lane(activity, R.id.dm_game));
        return texts;
    }

    /** Starts a round: the start button, the permissions granted, the screen-capture consent answered. */
    private void startRound(GameActivity activity) {
        Application app = RuntimeEnvironment.getApplication();
        // Granting camera, audio and storage up front keeps a permission prompt from stopping the
        // start.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        DollApplication.lastTime = 0;
        activity.findViewById(R.id.ll_start_game).performClick();
        // Tapping start asks for screen-capture consent through startActivityForResult. The test
        // answers RESULT_OK with an empty intent.
        Intent consent = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(consent, Activity.RESULT_OK, new Intent());
    }

    @Test
    public void enterRoomAsksOffWifiThenShowsTheRoom() {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        Game game = new Game();
        game.setId("r1");
        game.setName("Bunny");
        // With use-wifi off, enterRoom asks before opening the room.
        AppSettings.setUseWifi(false);
        GameActivity.enterRoom(home, game);
        Dialog wifi = ShadowDialog.getLatestDialog();
        // Nothing starts while the question is showing.
        assertNull(shadowOf(home).getNextStartedActivity());
        // Ticks the option to remember the choice, which the assertion below checks.
        wifi.findViewById(R.id.tv_ask).performClick();
        DollApplication.lastTime = 0;
        wifi.findViewById(R.id.tv_ok).performClick();
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), started.getComponent().getClassName());
        assertTrue("remember the choice", AppSettings.isUseWifi());

        int details = backend.callsTo("Room/DetailV2").size();
        GameActivity activity = open("r1");
        // Opening the room makes exactly one DetailV2 request.
        assertEquals(details + 1, backend.callsTo("Room/DetailV2").size());
        assertEquals("Bunny", text(activity, R.id.tv_doll_name));
        assertEquals("20 coins/game", text(activity, R.id.tv_has_coin));
        assertEquals("My magic power", text(activity, R.id.tv_progress_name));
        assertEquals(40, ((ProgressBar) activity.findViewById(R.id.pb_progress)).getSecondaryProgress());
        // both come a second after the screen opens, on a thread of their own
        await("screenshot of camera 1", () -> shown(activity, R.id.iv_one));
        assertFalse("loading overlay gone", shown(activity, R.id.fl_live_loading));
    }

    @Test
    public void liveVideoJoinsTheCamerasAndFallsBackToScreenshots() {
        GameActivity activity = open("r1");
        RtcEngine engine = RtcEngine.getInstance();
        // The engine joins a channel named after the room and sets up canvases for cameras 1 and
        // 2.
        assertEquals("r1", engine.getChannel());
        assertNotNull(engine.getRemoteCanvas(1));
        assertNotNull(engine.getRemoteCanvas(2));
        IRtcEngineEventHandler handler = engine.getEventHandler();
        handler.onUserJoined(1, 0);
        handler.onFirstRemoteVideoFrame(1, 320, 240, 0);
        handler.onFirstRemoteVideoFrame(2, 320, 240, 0);
        IRtcEngineEventHandler.RemoteVideoStats camera = new IRtcEngineEventHandler.RemoteVideoStats();
        camera.uid = 1;
        camera.receivedBitrate = 400;
        camera.receivedFrameRate = 15;
        // 400 bitrate at 15 fps from camera 1 counts as video arriving, so its live view shows and
        // both screenshots are hidden.
        handler.onRemoteVideoStats(camera);
        await("live video of camera 1", () -> activity.remoteViews[0].getVisibility() == View.VISIBLE
                && !shown(activity, R.id.iv_one) && !shown(activity, R.id.iv_two));
        // With zero bitrate and frame rate, camera 1 falls back to its screenshot.
        camera.receivedBitrate = 0;
        camera.receivedFrameRate = 0;
        handler.onRemoteVideoStats(camera);
        await("screenshot while no video arrives", () -> shown(activity, R.id.iv_one));
        activity.findViewById(R.id.ib_switch).performClick();
        // Switching sets display mode 1 and shows camera 2's screenshot instead of camera 1's.
        assertEquals(1, activity.displayMode);
        assertTrue("camera 2", shown(activity, R.id.iv_two) && !shown(activity, R.id.iv_one));
        // Quality 6 both ways shows the weak-network notice, and quality 1 hides it.
        handler.onNetworkQuality(0, 6, 6);
        await("weak network", () -> shown(activity, R.id.tv_wifi_state));
        handler.onNetworkQuality(0, 1, 1);
        await("good network", () -> !shown(activity, R.id.tv_wifi_state));
    }

    @Test
    public void aSingleCameraRoomShowsItsLiveVideo() {
        JSONObject r1 = backend.state.rooms.get("r1");
        // put returns the old value, which finally restores so that other tests keep two cameras.
        Object cids = r1.put("cids", Collections.singletonList(1));
        try {
            GameActivity activity = open("r1");
            assertEquals(1, activity.remoteViews.length);
            // video arrives before the camera's join has shown its surface
            IRtcEngineEventHandler.RemoteVideoStats camera = new IRtcEngineEventHandler.RemoteVideoStats();
            camera.uid = 1;
            camera.receivedBitrate = 400;
            camera.receivedFrameRate = 15;
            RtcEngine.getInstance().getEventHandler().onRemoteVideoStats(camera);
            // Checked straight after the callback with no wait, so the surface is shown by the
            // stats alone.
            assertEquals(View.VISIBLE, activity.remoteViews[0].getVisibility());
        } finally {
            r1.put("cids", cids);
        }
    }

    @Test
    public void videoDelayIsReportedForCamerasWithoutAFirstFrame() {
        int reports = backend.callsTo("app/VideoDelay").size();
        GameActivity activity = open("r1");
        // Only camera 1 gets a first frame, so only camera 2 stays without one.
        RtcEngine.getInstance().getEventHandler().onFirstRemoteVideoFrame(1, 320, 240, 0);
        // 10 s in, a report of camera 1 would be sent just before camera 2's: once none is in flight, all are in
        await("report", () -> calls("app/VideoDelay") > reports && !inFlight("app/VideoDelay"));
        // Exactly one report, for camera 2.
        assertEquals("only the camera without a first frame", reports + 1, calls("app/VideoDelay"));
        assertEquals(2, last("app/VideoDelay").getIntValue("cid"));
        assertEquals("r1", last("app/VideoDelay").getString("id"));
        assertNotNull(activity);
    }

    @Test
    public void roomStatePollsShowsThePlayerAndClosesTheRoom() {
        GameActivity activity = open("r1");
        assertTrue("start enabled when free", activity.findViewById(R.id.ll_start_game).isEnabled());
        // Status 1 with a current player makes the room busy: the player is shown and start is
        // disabled.
        backend.state.rooms.get("r1").put("status", 1);
        backend.state.rooms.get("r1").put("cU", JSON.parseObject("{\"id\":\"7\",\"name\":\"Mia\"}"));
        await("a poll shows the player", () -> text(activity, R.id.iv_current_name).equals("Mia"));
        assertFalse("start disabled while busy", activity.findViewById(R.id.ll_start_game).isEnabled());
        assertTrue(shown(activity, R.id.fl_current));
        // Status 2 brings up a countdown dialog with a back button, which leaves the room.
        backend.state.rooms.get("r1").put("status", 2);
        await("countdown dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_back) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_back).performClick();
        await("left the room", () -> activity.isFinishing());
        // Clears the player again for the rest of this test; close does the same afterwards.
        backend.state.rooms.get("r1").put("cU", JSON.parseObject("{\"id\":\"0\"}"));
    }

    @Test
    public void otherRoomsStripSwitchesRoom() {
        GameActivity activity = open("r1");
        await("room strip", () -> !backend.callsTo("Room/SDList").isEmpty() && text(activity, R.id.tv_room_num).equals("2 watching"));
        RecyclerView strip = (RecyclerView) activity.findViewById(R.id.rcv_room);
        // The strip has no laid-out rows in the test until it is measured and laid out. 1000 × 200
        // gives it room for the row at position 1.
        strip.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        strip.layout(0, 0, 1000, 200);
        DollApplication.lastTime = 0;
        strip.findViewHolderForAdapterPosition(1).itemView.performClick();
        await("switched", () -> {
            // peek keeps the intent for the new screen built below.
            Intent next = shadowOf(activity).peekNextStartedActivity();
            return next != null && "r2".equals(((Game) next.getSerializableExtra("ROOM")).getId());
        });
        assertTrue(activity.isFinishing());
        // The first room's screen is destroyed before the next room's screen is built from its
        // intent.
        controller.pause().stop().destroy();
        int details = calls("Room/Detail");
        controller = Robolectric.buildActivity(GameActivity.class, shadowOf(activity).getNextStartedActivity()).setup();
        // Opening by switching requests Room/Detail for r2, not the DetailV2 that a fresh open
        // sends.
        await("the other room, without rejoining", () -> calls("Room/Detail") > details && "r2".equals(last("Room/Detail").getString("id")));
    }

    @Test
    public void catchVideosArePagedAndPlay() {
        GameActivity activity = open("r1");
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.rcv_content);
        await("first page", () -> list.getAdapter().getItemCount() >= 11);
        // Calls the load-more handler directly. The next wait needs a request with page i 2 and at
        // least 13 items.
        activity.onLoadmore(null);
        await("second page", () -> backend.callsTo("User/ChannleCatchedRecord").stream()
                .anyMatch(c -> c.json().getIntValue("i") == 2) && list.getAdapter().getItemCount() >= 13);
        list.scrollToPosition(1);
        // Laying out 480 × 800 creates the row at position 1 so it can be clicked.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        DollApplication.lastTime = 0;
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent play = shadowOf(activity).getNextStartedActivity();
        String url = play.getStringExtra("VIDEO_PATH");
        assertEquals(backend.url() + "/video/r1-1.mp4", url);
        // ShadowMediaPlayer needs media info registered for a source before it can prepare it.
        // Here it is 5000 ms long with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(url), null),
                new ShadowMediaPlayer.MediaInfo(5000, 0));
        VideoActivity video = Robolectric.buildActivity(VideoActivity.class, play).setup().get();
        NiceVideoPlayer player = (NiceVideoPlayer) video.findViewById(R.id.vv_video);
        await("playing", player::isPlaying);
    }

    /** A listener of another member, 555, in the room's group: it gets what the user sends. */
    private static TIMMessageListener otherMember(List<String> received) {
        // Logs in as 555 to join the room's group and add the listener, then logs back in as
        // 100001 so later sends come from that id.
        TIMManager.getInstance().login("555", "sig", null);
        TIMGroupManager.getInstance().applyJoinGroup("group-r1", null, null);
        TIMMessageListener listener = messages -> {
            for (TIMMessage message : messages) {
                received.add(((TIMTextElem) message.getElement(0)).getText());
            }
            return false;
        };
        TIMManager.getInstance().addMessageListener(listener);
        TIMManager.getInstance().login("100001", "sig", null);
        return listener;
    }

    @Test
    public void chatJoinsTheGroupSendsAndListsMembers() throws Exception {
        List<String> received = new ArrayList<>();
        TIMMessageListener listener = otherMember(received);
        int users = calls("User/Users");
        GameActivity activity = open("r1");
        await("join notice", () -> lanes(activity).contains("Player entered the room"));
        await("members", () -> calls("User/Users") > users
                && ((RecyclerView) activity.findViewById(R.id.rcv_user)).getAdapter().getItemCount() >= 3);
        // BSimpleInfo is asked only about the other member, as the JSON array body shows.
        assertEquals("[\"555\"]", backend.callsTo("User/BSimpleInfo").get(backend.callsTo("User/BSimpleInfo").size() - 1).body);

        activity.findViewById(R.id.ib_add_message).performClick();
        assertTrue(shown(activity, R.id.ll_message));
        ((EditText) activity.findViewById(R.id.et_message)).setText("hello room");
        activity.findViewById(R.id.ib_send).performClick();
        // The chat payload is JSON with pt_k_m 1 and the text under pt_k_t.
        await("sent", () -> received.contains("{\"pt_k_m\":1,\"pt_k_t\":\"hello room\"}"));
        // the user's own message and notice show once; the other member's message shows too
        assertEquals(1, Collections.frequency(lanes(activity), "hello room"));
        assertEquals(1, Collections.frequency(lanes(activity), "Player entered the room"));
        // Sends as member 555 into the room's group, then switches back, so the screen receives a
        // message from someone else.
        TIMManager.getInstance().login("555", "sig", null);
        TIMMessage message = new TIMMessage();
        TIMTextElem text = new TIMTextElem();
        text.setText("{\"pt_k_m\":1,\"pt_k_t\":\"hi from 555\"}");
        message.addElement(text);
        TIMManager.getInstance().getConversation(TIMConversationType.Group, "group-r1").sendMessage(message, null);
        TIMManager.getInstance().login("100001", "sig", null);
        await("other member's message", () -> lanes(activity).contains("hi from 555"));
        // Removing the listener keeps it from collecting messages in later tests.
        TIMManager.getInstance().removeMessageListener(listener);
    }

    @Test
    public void emptyChatMessageIsNotSent() throws Exception {
        GameActivity activity = open("r1");
        await("joined", () -> lanes(activity).contains("Player entered the room"));
        int before = lanes(activity).size();
        activity.findViewById(R.id.ib_add_message).performClick();
        ((EditText) activity.findViewById(R.id.et_message)).setText("");
        activity.findViewById(R.id.ib_send).performClick();
        // Runs any posted work before counting, so a message that was queued late would be
        // counted.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(before, lanes(activity).size());
    }

    @Test
    public void playARoundStartMoveGrabAndWin() {
        GameActivity activity = open("r1");
        // Counts taken before the round, so each wait below looks only for new requests.
        int pushes = calls("Catch/StartPush");
        int presses = calls("Catch/Press");
        int infos = calls("User/Info");
        int ends = calls("Catch/End");
        // every count the countdown shows, so that a tick is seen even if the next one came before a look
        List<String> counts = new ArrayList<>();
        ((TextView) activity.findViewById(R.id.tv_countdown)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                counts.add(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        startRound(activity);
        // One game costs 20: 100 − 20 = 80, on screen and on the server.
        await("started", () -> text(activity, R.id.tv_my_coin).equals("Coins: 80"));
        assertEquals(80, backend.state.user.getIntValue("coin"));
        await("push", () -> calls("Catch/StartPush") > pushes);
        assertTrue("controls", shown(activity, R.id.fl_game_select));
        await("countdown", () -> counts.contains("31s"));

        int moves = backend.callsTo("Catch/Direct").size();
        View left = activity.findViewById(R.id.ib_game_left);
        // Holding left keeps repeating Catch/Direct; at least 3 requests are awaited before
        // release.
        touch(left, MotionEvent.ACTION_DOWN);
        // the repeats sent so far all answered: the release's st 0 is the last to arrive
        await("held", () -> backend.callsTo("Catch/Direct").size() >= moves + 3 && !inFlight("Catch/Direct"));
        touch(left, MotionEvent.ACTION_UP);
        await("released", () -> last("Catch/Direct").getIntValue("st") == 0);
        // The first move of the hold: dt 2 is left with the default camera, and st 1 marks it as
        // pressed.
        JSONObject move = backend.callsTo("Catch/Direct").get(moves).json();
        assertEquals(2, move.getIntValue("dt"));
        assertEquals(1, move.getIntValue("st"));
        // After switching the camera, the same left button sends dt 0.
        activity.findViewById(R.id.ib_switch).performClick();
        int swapped = backend.callsTo("Catch/Direct").size();
        touch(left, MotionEvent.ACTION_DOWN);
        touch(left, MotionEvent.ACTION_UP);
        await("swapped move", () -> backend.callsTo("Catch/Direct").size() > swapped);
        assertEquals("left with the other camera", 0, backend.callsTo("Catch/Direct").get(swapped).json().getIntValue("dt"));

        int polls = backend.callsTo("Room/Status").size();
        await("a poll sees the round", () -> backend.callsTo("Room/Status").size() > polls);
        backend.state.grabWins = true;
        View claw = activity.findViewById(R.id.ib_claws);
        touch(claw, MotionEvent.ACTION_DOWN);
        touch(claw, MotionEvent.ACTION_UP);
        await("grab", () -> calls("Catch/Press") > presses);
        await("result", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_result) != null);
        Dialog result = ShadowDialog.getLatestDialog();
        assertEquals("Caught!", ((TextView) result.findViewById(R.id.tv_result)).getText().toString());
        await("coins reloaded", () -> calls("User/Info") > infos);
        await("closes itself and ends the round", () -> !result.isShowing() && calls("Catch/End") > ends);
        JSONObject end = last("Catch/End");
        // tp 1 ends a round that ran to its result, where a leave sends tp 2. cid is the room's
        // crId.
        assertEquals(1, end.getIntValue("tp"));
        assertEquals(backend.state.rooms.get("r1").getIntValue("crId"), end.getIntValue("cid"));
        assertFalse(shown(activity, R.id.fl_game_select));
    }

    @Test
    public void notEnoughCoinsOffersRechargeOrBinding() {
        // 5 coins is less than the 20 a game costs.
        backend.state.user.put("coin", 5);
        GameActivity activity = open("r1");
        int starts = calls("Catch/Start");
        startRound(activity);
        await("refused", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_show_content) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Not enough coins", ((TextView) dialog.findViewById(R.id.tv_show_content)).getText().toString());
        assertEquals("Recharge", ((TextView) dialog.findViewById(R.id.tv_ok)).getText().toString());
        // After the refusal, start is enabled again and no coins were taken.
        assertTrue("start enabled again", activity.findViewById(R.id.ll_start_game).isEnabled());
        assertEquals(5, backend.state.user.getIntValue("coin"));
        DollApplication.lastTime = 0;
        dialog.findViewById(R.id.tv_ok).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(UserListActivity.class.getName(), next.getComponent().getClassName());
        // Recharge opens the user list with type 4, the same type the coin button opens.
        assertEquals(4, next.getIntExtra(UserListActivity.EXTRA_LIST_TYPE, -1));

        // For a user of type 4, the same dialog's button leads to login instead.
        AppSettings.setUserType(4);
        startRound(activity);
        // Both attempts reached Catch/Start, and the earlier dialog object shows again.
        await("refused again", () -> calls("Catch/Start") == starts + 2 && dialog.isShowing());
        dialog.findViewById(R.id.tv_ok).performClick();
        next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void leaveAsksWhileARoundRunsThenEndsItAndLeaves() {
        List<String> received = new ArrayList<>();
        TIMMessageListener listener = otherMember(received);
        GameActivity activity = open("r1");
        int pushes = calls("Catch/StartPush");
        int ends = calls("Catch/End");
        startRound(activity);
        await("started", () -> calls("Catch/StartPush") > pushes);
        activity.onBackPressed();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("Leave room", ((TextView) confirm.findViewById(R.id.tv_show_content)).getText().toString());
        // Back during a round only asks; the screen keeps running.
        assertFalse(activity.isFinishing());
        confirm.findViewById(R.id.tv_ok).performClick();
        await("left", () -> activity.isFinishing() && calls("Catch/End") > ends);
        assertTrue("ended as a leave: " + backend.callsTo("Catch/End").get(ends).body,
                backend.callsTo("Catch/End").get(ends).json().getIntValue("tp") == 2);
        // a status poll answered while the screen finishes does not join the video again
        int polls = calls("Room/Status");
        // Waits for a poll sent after leaving, and answered, before checking the video.
        await("a poll after leaving", () -> calls("Room/Status") > polls && !inFlight("Room/Status"));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // A null channel means the answered poll did not join the video again.
        assertNull(RtcEngine.getInstance().getChannel());
        // The leave notice goes to the group with pt_k_m 2.
        assertTrue(received.contains("{\"pt_k_m\":2,\"pt_k_t\":\"Player left the room\"}"));
        TIMManager.getInstance().removeMessageListener(listener);
    }

    @Test
    public void leaveWithoutARoundLeavesAtOnce() {
        GameActivity activity = open("r1");
        int ends = backend.callsTo("Catch/End").size();
        activity.findViewById(R.id.ib_left).performClick();
        await("left", activity::isFinishing);
        // With no round running, leaving sends no Catch/End.
        assertEquals(ends, backend.callsTo("Catch/End").size());
    }

    @Test
    public void soundAndVibrationFollowTheSwitch() throws Exception {
        AppSettings.setBackgroundMusic(true);
        AppSettings.setSound(true);
        AppSettings.setJarring(true);
        GameActivity activity = open("r1");
        startRound(activity);
        await("controls live", () -> activity.touchEnabled);
        // soundPool is private in BaseMusicActivity, so it is read through reflection to reach its
        // shadow.
        Field pool = BaseMusicActivity.class.getDeclaredField("soundPool");
        pool.setAccessible(true);
        ShadowSoundPool sounds = shadowOf((SoundPool) pool.get(activity));
        View left = activity.findViewById(R.id.ib_game_left);
        touch(left, MotionEvent.ACTION_DOWN);
        touch(left, MotionEvent.ACTION_UP);
        assertTrue(sounds.wasResourcePlayed(R.raw.locomotion));
        // A move vibrates for 200 ms.
        assertEquals(200, shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());

        // One button turns music and sound off together, and a second click turns both back on.
        activity.findViewById(R.id.ib_right).performClick();
        assertFalse(AppSettings.isBackgroundMusic());
        assertFalse(AppSettings.isSound());
        sounds.clearPlayed();
        touch(left, MotionEvent.ACTION_DOWN);
        touch(left, MotionEvent.ACTION_UP);
        assertFalse(sounds.wasResourcePlayed(R.raw.locomotion));
        activity.findViewById(R.id.ib_right).performClick();
        assertTrue(AppSettings.isBackgroundMusic() && AppSettings.isSound());
    }

    @Test
    public void headerLinksAndBanner() {
        AppConfig old = AppSettings.getConfig();
        AppConfig config = new AppConfig();
        // ba 1 shows the banner. The old config is restored right after open, and the banner still
        // shows, so the screen read the config while opening.
        config.setBa(1);
        AppSettings.setConfig(config);
        GameActivity activity = open("r1");
        AppSettings.setConfig(old);
        assertTrue("banner", shown(activity, R.id.imb_banner));
        DollApplication.lastTime = 0;
        activity.findViewById(R.id.tv_all_doll).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(UserListActivity.class.getName(), next.getComponent().getClassName());
        // All dolls opens the list with type 0; the coin button opens type 4.
        assertEquals(0, next.getIntExtra(UserListActivity.EXTRA_LIST_TYPE, -1));
        DollApplication.lastTime = 0;
        activity.findViewById(R.id.ib_doll_coin).performClick();
        assertEquals(4, shadowOf(activity).getNextStartedActivity().getIntExtra(UserListActivity.EXTRA_LIST_TYPE, -1));
    }

    @Test
    public void failedLoadOffersReloadAndAMissingCameraShowsMaintenance() {
        // Only the first DetailV2 fails, so the reload tap succeeds.
        backend.failNext("Room/DetailV2", 1, "Server busy");
        GameActivity activity = launch("r1");
        await("retry page", () -> shown(activity, R.id.ll_loading_complete));
        assertEquals("No network, tap to reload", text(activity, R.id.tv_loading_complete));
        activity.findViewById(R.id.btn_loading_complete).performClick();
        await("reloaded", () -> text(activity, R.id.tv_has_coin).equals("20 coins/game"));

        JSONObject screenshots = backend.state.rooms.get("r2").getJSONObject("screenshots");
        // Removes r2's screenshot for camera 2, which makes the room show maintenance; finally
        // puts it back.
        Object second = screenshots.remove("2");
        try {
            GameActivity other = open("r2");
            await("maintenance", () -> text(other, R.id.tv_no_push_tip).equals("Under maintenance"));
            assertTrue(shown(other, R.id.fl_live_loading));
        } finally {
            screenshots.put("2", second);
        }
    }

    @Test
    public void pollingAtSpanZeroWaitsASecond() {
        backend.state.rooms.get("r1").put("span", 0);
        open("r1");
        // The clock starts before the idle wait, so the time measured is never shorter than the
        // real gaps.
        long start = System.currentTimeMillis();
        // once no poll is in flight, the polls sent before start are all counted
        await("no poll in flight", () -> !inFlight("Room/Status"));
        int polls = calls("Room/Status");
        await("3 more polls", () -> calls("Room/Status") >= polls + 3);
        int made = calls("Room/Status") - polls;
        long took = System.currentTimeMillis() - start;
        // a second between polls: n polls sent take at least n - 1 s, however slow the machine
        assertTrue("polls in " + took + " ms: " + made, made <= took / 1000 + 1);
    }

    @Test
    public void lostRoundPlaysAgainAndAVisitorsWinAsksToBind() {
        GameActivity activity = open("r1");
        int starts = calls("Catch/Start");
        startRound(activity);
        // Counted after the start, so the wait below looks only for the reload that comes with the
        // result.
        int infos = calls("User/Info");
        Dialog lost = grab(activity, false);
        assertEquals("Not caught", ((TextView) lost.findViewById(R.id.tv_result)).getText().toString());
        // the coins reloaded with the result answered before the tap, as a user reads the result first
        await("coins reloaded", () -> calls("User/Info") > infos && !inFlight("User/Info"));
        // OK on the lost result plays again and asks for screen-capture consent once more.
        lost.findViewById(R.id.tv_ok).performClick();
        Intent consent = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(consent, Activity.RESULT_OK, new Intent());
        // Two starts at 20 each: 100 − 20 − 20 = 60.
        await("played again", () -> calls("Catch/Start") == starts + 2 && text(activity, R.id.tv_my_coin).equals("Coins: 60"));

        AppSettings.setUserType(4);
        Dialog won = grab(activity, true);
        assertEquals("Caught! Log in to keep it", ((TextView) won.findViewById(R.id.tv_tip)).getText().toString());
        assertEquals("Bind now", ((TextView) won.findViewById(R.id.tv_ok)).getText().toString());
        won.findViewById(R.id.tv_ok).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void couponPaysAndAFullMagicBarGivesARedEnvelope() {
        backend.state.user.put("coin", 5);
        // One play coupon. The stored user is parsed again so the app sees it too.
        backend.state.user.put("ftc", 1);
        AppSettings.setUserData(JSON.parseObject(backend.state.user.toJSONString(), UserInfo.class));
        GameActivity activity = open("r1");
        startRound(activity);
        // The coupon pays for the game: coupons drop to 0 and the coins stay at 5.
        await("coupon taken", () -> text(activity, R.id.tv_securities).equals("Play coupons: 0"));
        assertEquals("Coins: 5", text(activity, R.id.tv_my_coin));
        assertEquals(5, backend.state.user.getIntValue("coin"));
        assertEquals(0, backend.state.user.getIntValue("ftc"));

        // gr is the gift text the magic-power dialog shows.
        backend.state.rooms.get("r1").put("gr", "8 coins");
        Dialog envelope = grab(activity, true);
        assertEquals("Magic power full", ((TextView) envelope.findViewById(R.id.tv_result)).getText().toString());
        assertEquals("You got 8 coins", ((TextView) envelope.findViewById(R.id.tv_tip)).getText().toString());
        // Again starts another round, which asks for screen-capture consent through a start for
        // result.
        envelope.findViewById(R.id.tv_again).performClick();
        assertNotNull("plays again", shadowOf(activity).getNextStartedActivityForResult());
    }
}
