/*
 * Runs the app start under Robolectric as a manual driver, printing what happens instead of
 * asserting. It starts a LiveRoomServer in HTTP-proxy mode and builds MainActivity. It then
 * attaches printing sinks to three event channels and sends one method call whose channel, name
 * and JSON args come from system properties. If the call starts an activity, that intent's extras
 * are printed and the screen is built from the intent. The main looper is then idled for about a
 * second so queued work can run. The server's sessions are printed before it is stopped.
 */
package com.bribevan.ecnsflutter;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodChannel;

import liveroom.LiveRoomServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The app's start, with the Flutter stand-in doing the Dart side's part: launches MainActivity,
 * listens on the app's event channels, sends the method call given by -Dchannel, -Dmethod and
 * -Dargs (JSON), and prints what arrives and the screen that opens. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    /**
     * Turns org.json values into plain Maps, Lists and scalars, nested at any depth, so the call's
     * arguments match what a method channel delivers. JSONObject.NULL becomes null.
     */
    static Object fromJson(Object value) throws Exception {
        if (value instanceof JSONObject) {
            Map<String, Object> map = new HashMap<>();
            for (Iterator<String> keys = ((JSONObject) value).keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, fromJson(((JSONObject) value).get(key)));
            }
            return map;
        }
        if (value instanceof JSONArray) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < ((JSONArray) value).length(); i++) list.add(fromJson(((JSONArray) value).get(i)));
            return list;
        }
        return value == JSONObject.NULL ? null : value;
    }

    static EventChannel.EventSink printer(String channel) {
        return new EventChannel.EventSink() {
            public void success(Object event) {
                System.out.println("event on " + channel + ": " + event);
            }

            public void error(String code, String message, Object details) {
                System.out.println("error on " + channel + ": " + code + " " + message);
            }

            public void endOfStream() {
                System.out.println("end of stream on " + channel);
            }
        };
    }

    @Test
    public void start() throws Exception {
        LiveRoomServer liveRoom = new LiveRoomServer(Map.of("YOUR_ACCESS_ID", "YOUR_ACCESS_KEY"));
        liveRoom.startAsHttpProxy();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (String channel : new String[]{"plugins/gdyShare", "cns_news_huamei_app",
                "plugins.nightfarmer.top/myview_android2flutter"}) {
            // Prints listen's return value next to the channel name; the sink then prints every
            // event, error and end of stream on that channel.
            System.out.println("listening on " + channel + ": " + main.listen(channel, null, printer(channel)));
        }
        // With no properties set, the call is "interaction" on the news plugin channel with null
        // args.
        String channel = System.getProperty("channel", "com.bribevan.ecnsflutter/plugin/news");
        String method = System.getProperty("method", "interaction");
        // Wrapping the value under "v" lets -Dargs be any JSON value, including a bare number,
        // string or null, which a JSONObject alone would not parse. For example, -Dargs=[1,"a"]
        // arrives as the List [1, "a"].
        Object args = fromJson(new JSONObject("{\"v\":" + System.getProperty("args", "null") + "}").get("v"));
        System.out.println("call " + method + " on " + channel + " with " + args);
        main.invokeMethod(channel, method, args, new MethodChannel.Result() {
            public void success(Object result) {
                System.out.println("result: " + result);
            }

            public void error(String code, String message, Object details) {
                System.out.println("error: " + code + " " + message);
            }

            public void notImplemented() {
                System.out.println("not implemented");
            }
        });
        // Robolectric records started intents rather than launching them; this takes the first one
        // MainActivity started in response to the call.
        Intent opened = shadowOf(main).getNextStartedActivity();
        if (opened == null) {
            System.out.println("no screen opened");
        } else {
            System.out.println("opened " + opened.getComponent().getClassName());
            Bundle extras = opened.getExtras();
            // An intent without extras returns null, so an empty list stands in for its keys.
            for (String key : extras == null ? new ArrayList<String>() : new ArrayList<>(extras.keySet())) {
                System.out.println("  " + key + " = " + extras.get(key));
            }
            Activity screen = Robolectric.buildActivity(
                    Class.forName(opened.getComponent().getClassName()).asSubclass(Activity.class), opened).setup().get();
            // A hundred rounds of idling with 10 ms sleeps, about one second, let tasks posted
            // back to the main thread by background work run before the result is printed.
            for (int i = 0; i < 100; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            System.out.println("shown: " + screen.getLocalClassName() + ", signed-in live-room users: " + liveRoom.sessions.values());
        }
        liveRoom.stop();
    }
}
