// Stand-in for the file Flutter's tool generates: this app uses no plugins from pub, so there is
// nothing to register.
package io.flutter.plugins;

import io.flutter.plugin.common.PluginRegistry;

public final class GeneratedPluginRegistrant {
    public static void registerWith(PluginRegistry registry) {
    }
}
