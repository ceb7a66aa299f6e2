/*
 * Stand-in for the Flutter embedding's BinaryMessenger (io.flutter.plugin.common). The Flutter
 * engine is a host program that is not served: here the messenger only routes method calls between
 * the channels that Android registers and a caller that plays the Dart side (see DartExecutor).
 */
package io.flutter.plugin.common;

public interface BinaryMessenger {

    void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler);

    void invokeOnDart(String channel, MethodCall call);
}
