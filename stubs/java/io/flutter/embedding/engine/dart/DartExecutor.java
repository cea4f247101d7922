// Stand-in of Flutter's DartExecutor: the messenger between the platform's channels and the Dart
// side. Here the Dart side is whoever drives the app (the console of stubs/host, or a test): it
// calls methods, listens to streams, and answers the platform's calls through its own handler.
package io.flutter.embedding.engine.dart;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.StandardMessageCodec;
import java.util.HashMap;
import java.util.Map;

public class DartExecutor implements BinaryMessenger {
    private final Map<String, MethodChannel.MethodCallHandler> methodHandlers = new HashMap<>();
    private final Map<String, EventChannel.StreamHandler> streamHandlers = new HashMap<>();
    private MethodChannel.MethodCallHandler dartHandler;

    public BinaryMessenger getBinaryMessenger() {
        return this;
    }

    @Override
    public void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler) {
        if (handler == null) methodHandlers.remove(channel); else methodHandlers.put(channel, handler);
    }

    @Override
    public void setStreamHandler(String channel, EventChannel.StreamHandler handler) {
        if (handler == null) streamHandlers.remove(channel); else streamHandlers.put(channel, handler);
    }

    /** The Dart side's handler of the calls that the platform makes with invokeMethod. */
    public void setDartHandler(MethodChannel.MethodCallHandler handler) {
        dartHandler = handler;
    }

    @Override
    public void invokeMethod(String channel, String method, Object arguments, MethodChannel.Result callback) {
        MethodChannel.Result reply = callback != null ? callback : new Reply(null);
        if (dartHandler == null) reply.notImplemented(); else dartHandler.onMethodCall(new MethodCall(method, arguments), reply);
    }

    /** A call from Dart: a channel without a handler answers notImplemented, as Flutter's does. */
    public void send(String channel, String method, Object arguments, MethodChannel.Result dartResult) {
        MethodChannel.MethodCallHandler handler = methodHandlers.get(channel);
        Reply reply = new Reply(dartResult);
        if (handler == null) {
            reply.notImplemented();
            return;
        }
        try {
            handler.onMethodCall(new MethodCall(method, arguments), reply);
        } catch (RuntimeException e) {
            if (!reply.done) reply.error("error", e.getMessage(), null);
        }
    }

    /** Dart's listen on an event channel; false when no stream handler is set. */
    public boolean listen(String channel, EventChannel.EventSink dartSink) {
        EventChannel.StreamHandler handler = streamHandlers.get(channel);
        if (handler == null) return false;
        handler.onListen(null, new EventChannel.EventSink() {
            @Override public void success(Object event) {
                StandardMessageCodec.check(event);
                dartSink.success(event);
            }

            @Override public void error(String errorCode, String errorMessage, Object errorDetails) {
                StandardMessageCodec.check(errorDetails);
                dartSink.error(errorCode, errorMessage, errorDetails);
            }

            @Override public void endOfStream() {
                dartSink.endOfStream();
            }
        });
        return true;
    }

    public boolean cancel(String channel) {
        EventChannel.StreamHandler handler = streamHandlers.get(channel);
        if (handler == null) return false;
        handler.onCancel(null);
        return true;
    }

    /** One reply per call, and only what the standard codec carries, as in Flutter. */
    private static final class Reply implements MethodChannel.Result {
        private final MethodChannel.Result dart;
        private boolean done;

        Reply(MethodChannel.Result dart) {
            this.dart = dart;
        }

        private void submit() {
            if (done) throw new IllegalStateException("Reply already submitted");
            done = true;
        }

        @Override public void success(Object result) {
            StandardMessageCodec.check(result);
            submit();
            if (dart != null) dart.success(result);
        }

        @Override public void error(String errorCode, String errorMessage, Object errorDetails) {
            StandardMessageCodec.check(errorDetails);
            submit();
            if (dart != null) dart.error(errorCode, errorMessage, errorDetails);
        }

        @Override public void notImplemented() {
            submit();
            if (dart != null) dart.notImplemented();
        }
    }
}
