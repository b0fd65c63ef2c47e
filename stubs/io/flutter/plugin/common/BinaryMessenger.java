// Stand-in for Flutter's BinaryMessenger: in process, a channel's handler is kept by channel name.
package io.flutter.plugin.common;

public interface BinaryMessenger {
    /**
     * Flutter's takes a BinaryMessageHandler; this stub takes any Object.
     */
    void setMessageHandler(String channel, Object handler);
}
