/*
 * Checks the Flutter-facing side of MainActivity: after a normal Robolectric setup the activity
 * accepts listeners on three channels and has the jump plugin registered. It also checks how
 * invoked methods are routed. FlutterSide stands in for the Dart end and records every reply in
 * its received list. A second test confirms that an "interaction" call on either plugin channel
 * starts TestActivity with all of the call's arguments copied into the intent.
 */
package com.bribevan.ecnsflutter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.bribevan.ecnsflutter.news.TestActivity;
import com.bribevan.ecnsflutter.plugin.FlutterPluginJumpToAct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startRegistersEveryChannelAndViewOnce() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // listen returns true for each channel name, which shows that a stream handler is attached
        // to it.
        for (String channel : new String[]{"plugins/gdyShare", "cns_news_huamei_app",
                "plugins.nightfarmer.top/myview_android2flutter"}) {
            assertTrue(channel, activity.listen(channel, null, new FlutterSide()));
        }
        assertTrue(activity.hasPlugin(FlutterPluginJumpToAct.class.getCanonicalName()));
        // The second registration returned early; the news channel's handler answers other methods notImplemented.
        FlutterSide result = new FlutterSide();
        activity.invokeMethod(FlutterPluginJumpToAct.CHANNEL_NEWS, "other", null, result);
        activity.invokeMethod("demo.plugin", "interaction", null, result);
        // Both calls share one FlutterSide, so its list holds both replies in call order.
        assertEquals(Arrays.asList("notImplemented", "notImplemented"), result.received);
    }

    @Test
    public void interactionOnEitherChannelOpensTheLiveRoomWithItsExtras() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Map<String, String> args = new HashMap<>();
        for (String key : new String[]{"userId", "nickName", "defUserId", "defNickName", "headUrl", "url",
                "shareTitle", "shareDesc", "shareThumb"}) {
            args.put(key, key + "-value");
        }
        // Both plugin channels are expected to handle "interaction" the same way.
        for (String channel : new String[]{FlutterPluginJumpToAct.CHANNEL_NEWS, FlutterPluginJumpToAct.CHANNEL_CHANNEL}) {
            FlutterSide result = new FlutterSide();
            activity.invokeMethod(channel, "interaction", args, result);
            // A success with a null value is recorded as a single null entry.
            assertEquals(Collections.singletonList(null), result.received);
            // getNextStartedActivity removes the intent it returns, so each pass of the loop sees
            // only the start it caused.
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(TestActivity.class.getName(), started.getComponent().getClassName());
            // All nine keys must arrive unchanged as string extras.
            for (Map.Entry<String, String> extra : args.entrySet()) {
                assertEquals(extra.getValue(), started.getStringExtra(extra.getKey()));
            }
        }
    }
}
