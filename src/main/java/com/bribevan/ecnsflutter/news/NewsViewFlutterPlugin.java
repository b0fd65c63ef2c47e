/*
 * Registers a native platform view factory and an event channel that native code uses to push
 * events to Dart. The guard on the plugin key makes repeat calls no-ops, so the factory and
 * channel are created only once per registry. The event sink is kept in a static field so other
 * native classes can send events without holding a reference to the plugin.
 */
package com.bribevan.ecnsflutter.news;

import android.os.Bundle;

import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.PluginRegistry;

public class NewsViewFlutterPlugin {
    static EventChannel eventChannel;
    /**
     * Stays null until a Dart listener subscribes, and keeps the last sink it was given because
     * onCancel leaves it in place.
     */
    static EventChannel.EventSink events;

    public static void registerWith(PluginRegistry registry , Bundle savedInstanceState) {
        final String key = NewsViewFlutterPlugin.class.getCanonicalName();
        // The class's canonical name is the key, so a second call returns before registering the
        // view factory again.
        if (registry.hasPlugin(key)) return;

        PluginRegistry.Registrar registrar = registry.registrarFor(key);
        registrar
                .platformViewRegistry()
                .registerViewFactory("plugins.nightfarmer.top/myview", new NewsViewFactory(registrar.messenger(), registry,registrar,savedInstanceState ));


        // A separate registrar, keyed by the channel name, supplies the messenger for the event
        // channel.
        PluginRegistry.Registrar registrar1 = registry.registrarFor("plugins.nightfarmer.top/myview_android2flutter");
        eventChannel = new EventChannel(registrar1.messenger(), "plugins.nightfarmer.top/myview_android2flutter");

        eventChannel.setStreamHandler(new EventChannel.StreamHandler() {
            @Override
            public void onListen(Object arguments, EventChannel.EventSink events) {
                NewsViewFlutterPlugin.events = events;
            }
            @Override
            public void onCancel(Object arguments) {
            }
        });


    }
}
