/*
 * Bridges Flutter and native screens: registerWith wires two method channels to one handler bound
 * to the registrar's activity, and opens an event channel whose sink it keeps in a static field.
 * When Dart calls "interaction" on either method channel, the call's string map is copied into
 * Intent extras and TestActivity is started from the stored activity. Native code can push events
 * to Dart through the saved sink, but only after Dart has started listening.
 */
package com.bribevan.ecnsflutter.plugin;

import android.app.Activity;
import android.content.Intent;

import com.bribevan.ecnsflutter.news.TestActivity;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

import java.util.Map;

public class FlutterPluginJumpToAct implements MethodChannel.MethodCallHandler {

    public static String CHANNEL = "plugins/gdyShare";
    public static String CHANNEL_NEWS = "com.bribevan.ecnsflutter/plugin/news";
    public static String CHANNEL_CHANNEL = "com.bribevan.ecnsflutter/plugin/channel";
    /**
     * Kept static so other code can reach the event channel after registration.
     */
    public static EventChannel eventChannel;
    /**
     * Null until Dart listens on CHANNEL; onListen then stores the sink here and onCancel leaves
     * it in place.
     */
    public static EventChannel.EventSink events;
    static MethodChannel channel_news;
    static MethodChannel channel_channel;
    private Activity activity;

    private FlutterPluginJumpToAct(Activity activity) {
        this.activity = activity;
    }

    public static void registerWith(PluginRegistry registrar) {
        final String key = FlutterPluginJumpToAct.class.getCanonicalName();
        // Registration is keyed by the canonical class name, so a second call returns early and
        // does not create duplicate channels or handlers.
        if (registrar.hasPlugin(key)) return;
        PluginRegistry.Registrar r = registrar.registrarFor(key);
        channel_news = new MethodChannel(r.messenger(), CHANNEL_NEWS);
        channel_channel = new MethodChannel(r.messenger(), CHANNEL_CHANNEL);
        // One instance serves both channels, so a call on either name reaches the same activity.
        FlutterPluginJumpToAct instance = new FlutterPluginJumpToAct(r.activity());
        channel_news.setMethodCallHandler(instance);
        channel_channel.setMethodCallHandler(instance);

        // The event channel gets its own registrar, keyed by the channel name rather than by the
        // class name.
        BinaryMessenger binaryMessenger = registrar.registrarFor(CHANNEL).messenger();
        eventChannel = new EventChannel(binaryMessenger, CHANNEL);
        eventChannel.setStreamHandler(new EventChannel.StreamHandler() {
            @Override
            public void onListen(Object o, EventChannel.EventSink eventSink) {
                events = eventSink;
            }

            @Override
            public void onCancel(Object o) {
            }
        });

    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        // "interaction" answers success once the screen is started; any other method answers
        // notImplemented.
        if (call.method.equals("interaction")) {
            // The arguments must be a map of strings; a key Dart leaves out gives a null extra
            // rather than an error.
            Map<String, String> data = (Map<String, String>) call.arguments;
            Intent communityActivity = new Intent(activity,
                    TestActivity.class);
            communityActivity.putExtra("userId",data.get("userId"));
            communityActivity.putExtra("nickName", data.get("nickName"));
            communityActivity.putExtra("defUserId", data.get("defUserId"));
            communityActivity.putExtra("defNickName", data.get("defNickName"));
            communityActivity.putExtra("headUrl", data.get("headUrl"));
            communityActivity.putExtra("url", data.get("url"));
            communityActivity.putExtra("shareTitle", data.get("shareTitle"));
            communityActivity.putExtra("shareDesc", data.get("shareDesc"));
            communityActivity.putExtra("shareThumb", data.get("shareThumb"));
            // Starts from the activity captured at registration, not from any activity that is
            // current at call time.
            activity.startActivity(communityActivity);
            // The reply is sent as soon as the start is requested and carries no data; it does not
            // wait for the new screen.
            result.success(null);
        } else {
            result.notImplemented();
        }
    }
}
