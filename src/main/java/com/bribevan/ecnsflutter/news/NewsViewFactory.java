/*
 * Creates a NewsView for each Flutter platform-view request. Creation arguments arrive decoded by
 * StandardMessageCodec and are cast to a string-keyed map. Every view gets the same messenger,
 * registry, registrar activity and bundle.
 */
package com.bribevan.ecnsflutter.news;

import android.content.Context;
import android.os.Bundle;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.PluginRegistry;
import io.flutter.plugin.common.StandardMessageCodec;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;

import java.util.Map;

public class NewsViewFactory extends PlatformViewFactory {

    private PluginRegistry registry;
    private PluginRegistry.Registrar registrar;
    private final BinaryMessenger messenger;
    private Bundle bundle;


    public NewsViewFactory(BinaryMessenger messenger, PluginRegistry registry, PluginRegistry.Registrar registrar, Bundle bundle) {
        super(StandardMessageCodec.INSTANCE);
        this.messenger = messenger;
        this.registry = registry;
        this.registrar = registrar;
        this.bundle = bundle;
    }

    @Override
    public PlatformView create(Context context, int id, Object args) {
        final Map<String, Object> creationParams = (Map<String, Object>) args;
        // registrar.activity() supplies the Activity that NewsView attaches its full-screen
        // container to and uses for its dialogs and toasts.
        return new NewsView(context, messenger, id, creationParams, registry, registrar.activity(), bundle);
    }

}
