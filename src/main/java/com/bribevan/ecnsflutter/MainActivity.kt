/*
 * Once the base setup finishes, registers the generated plugins and then the app's own plugins,
 * all against this activity.
 */
package com.bribevan.ecnsflutter

import android.os.Bundle

import com.bribevan.ecnsflutter.news.NewsViewFlutterPlugin
import com.bribevan.ecnsflutter.plugin.FlutterPluginJumpToAct
import com.bribevan.ecnsflutter.plugin.MyFlutterEventPlugin

import io.flutter.app.FlutterActivity
import io.flutter.plugin.common.PluginRegistry
import io.flutter.plugins.GeneratedPluginRegistrant

private const val CHANNEL = "demo.plugin"

class MainActivity : FlutterActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The activity itself is the registry used by every registration below.
        val registry: PluginRegistry = this
        GeneratedPluginRegistrant.registerWith(registry)

        // 注册
        FlutterPluginJumpToAct.registerWith(registry)
        FlutterPluginJumpToAct.registerWith(registry)
        // Receives the instance from getInstance rather than a new one.
        MyFlutterEventPlugin.registerWith(registry, MyFlutterEventPlugin.getInstance())
        // The saved-state bundle is passed through and is null on a first launch.
        NewsViewFlutterPlugin.registerWith(registry, savedInstanceState)

    }
}
