/*
 * Creates the native NewsView the way Flutter does, through MainActivity.createPlatformView, and
 * drives it as its web page would. pageCalls finds the "_dsbridge" JavaScript interface on the
 * WebView, invokes its call method and returns the script the view evaluated in reply. Through it
 * the tests check user info, WeChat login and pay replies, the publisher state held in view.np,
 * full-screen custom views and the cleanup done by dispose.
 */
package com.bribevan.ecnsflutter.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.bribevan.ecnsflutter.MainActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class NewsViewTest {
    private MainActivity activity;
    private NewsView view;
    private WebView web;

    @Before
    public void createViewAsFlutterDoes() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Map<String, Object> params = new HashMap<>();
        params.put("userId", "");
        params.put("nickName", "");
        params.put("defUserId", "guest-9");
        params.put("defNickName", "Guest");
        params.put("headUrl", "http://img.example.test/g.png");
        // Empty userId and nickName, with guest defaults, let the tests check which identity
        // reaches the page.
        view = (NewsView) activity.createPlatformView("plugins.nightfarmer.top/myview", 1, params);
        web = (WebView) view.getView();
        assertTrue(web.getSettings().getJavaScriptEnabled());
        // The view enables JavaScript and loads a fixed live page URL.
        assertEquals("https://web.guangdianyun.tv/live/36586?uin=1288", shadowOf(web).getLastLoadedUrl());
    }

    /** The page's call of a native method; returns the JavaScript that the view then ran. */
    private String pageCalls(String method, String argJson) throws Exception {
        // call is invoked by reflection with the method name, JSON arguments and callback name
        // "cb1"; setAccessible lets this work even if the bridge class is not public, and idling
        // the main looper runs any work the call posted.
        Object bridge = shadowOf(web).getJavascriptInterface("_dsbridge");
        Method call = bridge.getClass().getMethod("call", String.class, String.class, String.class);
        call.setAccessible(true);
        call.invoke(bridge, method, argJson, "cb1");
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(web).getLastEvaluatedJavascript();
    }

    @Test
    public void pageGetsTheUserSignsInWithWeChatAndPays() throws Exception {
        String reply = pageCalls("onGetUserInfo", "{}");
        // Empty userId falls back to guest-9 and Guest; org.json writes "/" as "\/", and the reply
        // calls window["cb1"] once and then deletes it.
        assertEquals("window[\"cb1\"]&&window[\"cb1\"]({\"uid\":\"guest-9\",\"username\":\"Guest\","
                + "\"userhead\":\"http:\\/\\/img.example.test\\/g.png\"});delete window[\"cb1\"];", reply);

        // The AppID " wx42 " comes back trimmed under the lowercase key "appid".
        reply = pageCalls("onWxLoin", "{\"AppID\":\" wx42 \",\"Appsecret\":\"s3\"}");
        assertTrue(reply, reply.contains("\"appid\":\"wx42\""));

        // A complete order shows the first toast; a reply with retcode -1 shows a toast ending in
        // its retmsg.
        pageCalls("onWxPay", "{\"appid\":\"wx42\",\"partnerid\":\"p\",\"prepayid\":\"pp\",\"noncestr\":\"n\","
                + "\"timestamp\":\"1\",\"package\":\"Sign=WXPay\",\"sign\":\"s\"}");
        assertEquals("正常调起支付", ShadowToast.getTextOfLatestToast());
        pageCalls("onWxPay", "{\"retcode\":-1,\"retmsg\":\"no order\"}");
        assertEquals("返回错误no order", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void publishCallsDriveThePublisherAndItsEventsReachThePage() throws Exception {
        // startPreview with rtc false replies by calling the page handler addValue with code 4100,
        // not through the callback.
        assertEquals("window._dsHandlers&&window._dsHandlers[\"addValue\"]&&window._dsHandlers[\"addValue\"].apply(null,[4100]);",
                pageCalls("startPreview", "{\"rtc\":false}"));
        assertTrue(view.np.previewing);
        // Before publishing, switchmic does not turn audio off.
        pageCalls("switchmic", null);
        assertTrue("mic only switches while publishing", view.np.audioEnabled);

        // startPublish reports code 2001 and stores the given URL as the output.
        assertTrue(pageCalls("startPublish", "{\"url\":\"rtmp://media.example.test/live/1\"}").contains("apply(null,[2001])"));
        assertEquals("rtmp://media.example.test/live/1", view.np.outputUrl);
        pageCalls("switchmic", null);
        assertFalse(view.np.audioEnabled);
        pageCalls("setVideoParam", "{\"width\":640,\"height\":360,\"bitrate\":500}");
        // The bitrate of 500 is stored as 500000, multiplied by 1000.
        assertEquals(500000, view.np.bitrate);
        pageCalls("switchcamera", null);
        assertFalse(view.np.frontCamera);
        pageCalls("switchflash", null);
        assertFalse(view.np.flashOn);
        pageCalls("enableAudio", "{\"enable\":true}");
        assertTrue(view.np.audioEnabled);
        // stopPublish reports code 2004; a later startPreview with empty arguments leaves
        // previewing off.
        assertTrue(pageCalls("stopPublish", null).contains("apply(null,[2004])"));
        pageCalls("startPreview", "{}");
        assertFalse(view.np.previewing);
    }

    @Test
    public void fullScreenVideoShowsOverTheActivityAndDisposeReleasesEverything() throws Exception {
        View video = new View(activity);
        // onShowCustomView adds the video to the activity's decor view, so it is shown above the
        // whole screen.
        shadowOf(web).getWebChromeClient().onShowCustomView(video, null);
        assertTrue(video.isShown());
        assertSame(activity.getWindow().getDecorView(), video.getRootView());

        shadowOf(web).getWebViewClient().onPageStarted(web, "https://web.guangdianyun.tv/live/36586?uin=1288", null);
        // Starting a page load shows a loading dialog; dispose must dismiss it, stop the preview,
        // destroy the WebView and detach the full-screen video.
        Dialog loading = ShadowDialog.getLatestDialog();
        pageCalls("startPreview", "{}");
        view.dispose();
        assertFalse(loading.isShowing());
        assertFalse(view.np.previewing);
        assertTrue(shadowOf(web).wasDestroyCalled());
        assertFalse(video.isAttachedToWindow());
    }
}
