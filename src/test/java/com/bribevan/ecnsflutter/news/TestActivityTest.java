/*
 * Opens TestActivity, the live-room screen, through the same path Flutter uses. MainActivity
 * listens on the plugin channel, receives an "interaction" call with user and share arguments, and
 * the intent it starts is used to build the room. A local LiveRoomServer runs as an HTTP proxy, so
 * the room's sign-in request creates a session the test can inspect. The tests check the token
 * cookie and room load, progress and back handling, script injection after destroy, and the share
 * board's copy-link and WeChat share, including the events sent back to Flutter.
 */
package com.bribevan.ecnsflutter.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.Button;

import com.bribevan.ecnsflutter.FlutterSide;
import com.bribevan.ecnsflutter.MainActivity;
import com.bribevan.ecnsflutter.plugin.FlutterPluginJumpToAct;
import com.dravilio.mobile.news.R;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

import liveroom.LiveRoomServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class TestActivityTest {
    private static final String ROOM = "http://live.example.test/room/7";
    /**
     * The server is built with one access id and key pair; it is started in setup and stopped
     * after each test, and its sessions map records each sign-in.
     */
    private final LiveRoomServer server = new LiveRoomServer(Map.of("YOUR_ACCESS_ID", "YOUR_ACCESS_KEY"));
    private final FlutterSide flutter = new FlutterSide();
    private ActivityController<TestActivity> controller;
    private TestActivity room;

    /**
     * Polls up to 500 times at 10 ms, idling the main looper on each pass, and fails if the
     * condition never holds.
     */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    @Before
    public void openRoomAsFlutterDoes() throws Exception {
        server.startAsHttpProxy();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Listening first means the reply to the interaction call and any later share events are
        // all recorded in flutter.received.
        main.listen(FlutterPluginJumpToAct.CHANNEL, null, flutter);
        Map<String, String> args = new HashMap<>();
        // userId is empty, so the room should sign in as defUserId guest-3.
        args.put("userId", "");
        args.put("defUserId", "guest-3");
        args.put("nickName", "Ann");
        args.put("headUrl", "http://img.example.test/ann.png");
        args.put("url", ROOM);
        args.put("shareTitle", "Live now");
        args.put("shareDesc", "Watch the room");
        args.put("shareThumb", "http://img.example.test/thumb.png");
        main.invokeMethod(FlutterPluginJumpToAct.CHANNEL_NEWS, "interaction", args, flutter);
        // The room is built from the intent MainActivity actually started, not from a hand-made
        // one.
        controller = Robolectric.buildActivity(TestActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        room = controller.get();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void signsInSetsTheTokenCookieAndLoadsTheRoom() throws Exception {
        WebView web = room.findViewById(R.id.webview);
        // Sign-in is asynchronous; the room URL loads only after it completes.
        await(() -> ROOM.equals(shadowOf(web).getLastLoadedUrl()));
        // The single session holds guest-3 and the nickname, and its key is set as the token
        // cookie for the room URL.
        Map.Entry<String, Map<String, String>> session = server.sessions.entrySet().iterator().next();
        assertEquals("guest-3", session.getValue().get("openUid"));
        assertEquals("Ann", session.getValue().get("nick"));
        assertTrue(CookieManager.getInstance().getCookie(ROOM).contains("token=" + session.getKey()));

        // The progress view stays visible until the page finishes loading.
        View progress = room.findViewById(R.id.progress);
        assertEquals(View.VISIBLE, progress.getVisibility());
        shadowOf(web).getWebViewClient().onPageFinished(web, ROOM);
        assertEquals(View.GONE, progress.getVisibility());
        room.findViewById(R.id.back).performClick();
        assertTrue(room.isFinishing());
        // After destroy, the test loads about:blank and advances the clock 1 second; if the last
        // URL is still about:blank, nothing loaded after destroy.
        controller.pause().stop().destroy();
        web.loadUrl("about:blank");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("no script is injected after destroy", "about:blank", shadowOf(web).getLastLoadedUrl());
    }

    /**
     * Opens the share board and reads the button labels from the first child of the dialog's
     * content; it asserts their exact order and returns the button matching word, or null.
     */
    private Button boardButton(String word) {
        room.findViewById(R.id.share).performClick();
        ViewGroup board = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        ViewGroup list = (ViewGroup) board.getChildAt(0);
        StringBuilder words = new StringBuilder();
        Button found = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            Button button = (Button) list.getChildAt(i);
            words.append(button.getText()).append(',');
            if (button.getText().toString().equals(word)) found = button;
        }
        assertEquals("WEIXIN,WEIXIN_CIRCLE,QQ,QZONE,SINA,复制链接,Cancel,", words.toString());
        return found;
    }

    @Test
    public void shareBoardCopiesTheLinkOrSharesThePageAndTellsFlutter() {
        // Copy link puts the room URL on the clipboard and shows a toast.
        boardButton("复制链接").performClick();
        ClipboardManager clipboard = (ClipboardManager) room.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(ROOM, clipboard.getText().toString());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());

        boardButton("WEIXIN").performClick();
        // The share action carries the WEIXIN platform and a UMWeb built from the url, title,
        // description and thumbnail extras.
        UMWeb web = room.shareAction.getMedia();
        assertEquals(SHARE_MEDIA.WEIXIN, room.shareAction.getPlatform());
        assertEquals(ROOM, web.toUrl());
        assertEquals("Live now", web.getTitle());
        assertEquals("Watch the room", web.getDescription());
        assertEquals("http://img.example.test/thumb.png", web.getThumbImage().toUrl());
        // Idling delivers the share result, which shows a toast and sends two true events; the
        // leading null is the reply to the interaction call in setup.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        assertEquals("the call's reply, then two share events", java.util.Arrays.asList(null, true, true), flutter.received);
    }
}
