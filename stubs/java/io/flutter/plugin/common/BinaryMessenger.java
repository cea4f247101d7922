// Stand-in of the Flutter engine's messenger (the engine is not on any registry): channels register
// their handlers here by name, and the Dart side (DartExecutor) reaches them through it.
package io.flutter.plugin.common;

public interface BinaryMessenger {
    void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler);

    void setStreamHandler(String channel, EventChannel.StreamHandler handler);

    /** A call from the platform side to Dart; callback may be null. */
    void invokeMethod(String channel, String method, Object arguments, MethodChannel.Result callback);
}
