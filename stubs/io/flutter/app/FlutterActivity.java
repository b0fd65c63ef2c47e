// Stand-in for the Flutter engine's v1 FlutterActivity (no registry serves Flutter): the activity is
// the plugin registry, holds one in-process messenger that routes handlers by channel name, and
// gives a caller the Dart side's part (method calls, event listening, platform views).
package io.flutter.app;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class FlutterActivity extends Activity implements PluginRegistry {

    private final Map<String, Object> handlers = new HashMap<>();
    private final Map<String, PlatformViewFactory> factories = new HashMap<>();
    private final Set<String> pluginKeys = new HashSet<>();
    private FrameLayout flutterView;

    private final Registrar registrar = new Registrar() {
        @Override
        public android.app.Activity activity() {
            return FlutterActivity.this;
        }

        @Override
        public BinaryMessenger messenger() {
            return handlers::put;
        }

        @Override
        public io.flutter.plugin.platform.PlatformViewRegistry platformViewRegistry() {
            // A repeated view type replaces the factory here; Flutter keeps the first factory and
            // returns false.
            return (viewType, factory) -> factories.put(viewType, factory) == null;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        flutterView = new FrameLayout(this);
        setContentView(flutterView);
    }

    @Override
    public boolean hasPlugin(String key) {
        return pluginKeys.contains(key);
    }

    @Override
    public Registrar registrarFor(String pluginKey) {
        // A reused key passes here; Flutter's v1 registry throws IllegalStateException.
        pluginKeys.add(pluginKey);
        return registrar;
    }

    /** Dart side: calls method on channel; an unhandled channel answers notImplemented. */
    public void invokeMethod(String channel, String method, Object arguments, MethodChannel.Result result) {
        Object handler = handlers.get(channel);
        if (handler instanceof MethodChannel.MethodCallHandler) {
            ((MethodChannel.MethodCallHandler) handler).onMethodCall(new MethodCall(method, arguments), result);
        } else {
            result.notImplemented();
        }
    }

    /** Dart side: listens to an event channel; events and the end of stream reach sink. */
    public boolean listen(String channel, Object arguments, EventChannel.EventSink sink) {
        Object handler = handlers.get(channel);
        if (!(handler instanceof EventChannel.StreamHandler)) return false;
        ((EventChannel.StreamHandler) handler).onListen(arguments, sink);
        return true;
    }

    /** Dart side: creates a registered platform view and shows it in the Flutter view. */
    public PlatformView createPlatformView(String viewType, int id, Object creationParams) {
        PlatformViewFactory factory = factories.get(viewType);
        if (factory == null) throw new IllegalArgumentException("No factory for view type " + viewType);
        PlatformView view = factory.create(this, id, creationParams);
        flutterView.addView(view.getView());
        return view;
    }
}
