/*
 * Keeps one shared stream handler for an event channel, so native code can send messages to
 * Flutter through its stored sink. Create it with getInstance and pass it to registerWith;
 * eventSink stays null until Dart subscribes.
 */
package com.bribevan.ecnsflutter.plugin;

import android.util.Log;

import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.PluginRegistry;

public class MyFlutterEventPlugin implements EventChannel.StreamHandler {

    /**
     * Lazily creates the single instance, checking once outside and once inside the class lock so
     * that only one object is ever built.
     */
    public static MyFlutterEventPlugin getInstance() {
        if (mMyFlutterEventPlugin == null) {
            synchronized (MyFlutterEventPlugin.class) {
                if (mMyFlutterEventPlugin == null) {
                    mMyFlutterEventPlugin = new MyFlutterEventPlugin();
                }
            }
        }
        return mMyFlutterEventPlugin;
    }

    private MyFlutterEventPlugin(){
    }

    //保存的给Flutter发消息的回调
    public EventChannel.EventSink eventSink;
    private static MyFlutterEventPlugin mMyFlutterEventPlugin;

    public static void registerWith(PluginRegistry registry, MyFlutterEventPlugin myFlutterEventPlugin) {
        // The same string serves as both the registrar key and the event channel name, so Dart
        // must listen on exactly this name.
        String KEY = "cns_news_huamei_app";
        PluginRegistry.Registrar registrar = registry.registrarFor(KEY);
        EventChannel channel = new EventChannel(registrar.messenger(), KEY);
        channel.setStreamHandler(myFlutterEventPlugin);
    }

    @Override
    public void onListen(Object o, EventChannel.EventSink eventSink) {
        this.eventSink = eventSink;
        Log.e("onListen: ", "回调呢");
    }

    @Override
    public void onCancel(Object o) {

    }
}
