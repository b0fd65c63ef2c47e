/*
 * Registers two method channels that share one handler holding the registrar's activity. The
 * handler tests for "interaction" but takes no action and sends no reply for that or any other
 * method.
 */
package com.bribevan.ecnsflutter.plugin;

import android.app.Activity;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

public class FlutterPluginJumpToGdy implements MethodChannel.MethodCallHandler {
    public static String CHANNEL_NEWS = "com.bribevan.ecnsflutter/plugin/gdy";
    /**
     * Same channel name as the one in FlutterPluginJumpToAct, so the two classes compete for its
     * calls.
     */
    public static String CHANNEL_CHANNEL = "com.bribevan.ecnsflutter/plugin/channel";
    static MethodChannel channel_news;
    static MethodChannel channel_channel;
    private Activity activity;

    private FlutterPluginJumpToGdy(Activity activity) {
        this.activity = activity;
    }

    /**
     * Unlike FlutterPluginJumpToAct, this does no already-registered check, so each call builds
     * new channels and replaces the stored ones.
     */
    public static void registerWith(PluginRegistry.Registrar registrar) {
        channel_news = new MethodChannel(registrar.messenger(), CHANNEL_NEWS);
        channel_channel = new MethodChannel(registrar.messenger(), CHANNEL_CHANNEL);
        FlutterPluginJumpToGdy instance = new FlutterPluginJumpToGdy(registrar.activity());
        channel_news.setMethodCallHandler(instance);
        channel_channel.setMethodCallHandler(instance);
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        if (call.method.equals("interaction")) {
        }
    }
}
