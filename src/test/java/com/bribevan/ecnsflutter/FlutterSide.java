package com.bribevan.ecnsflutter;

import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.List;

/** What the Dart side receives: events on a channel, with "end" for the end of stream, or a call's result. */
public class FlutterSide implements EventChannel.EventSink, MethodChannel.Result {
    /**
     * Events, errors and results share one list in arrival order; errors, end and notImplemented
     * are stored as strings, so tests compare them with equals.
     */
    public final List<Object> received = new ArrayList<>();

    @Override
    public void success(Object event) {
        received.add(event);
    }

    @Override
    public void error(String errorCode, String errorMessage, Object errorDetails) {
        received.add("error " + errorCode + " " + errorMessage);
    }

    @Override
    public void endOfStream() {
        received.add("end");
    }

    @Override
    public void notImplemented() {
        received.add("notImplemented");
    }
}
