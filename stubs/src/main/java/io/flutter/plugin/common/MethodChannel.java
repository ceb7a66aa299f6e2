/*
 * Stand-in for the Flutter embedding's MethodChannel (io.flutter.plugin.common): a named channel on
 * a BinaryMessenger. Android's handler answers what the Dart side calls; invokeMethod hands a call
 * to the Dart side, which the stand-in DartExecutor keeps for its caller to read.
 */
package io.flutter.plugin.common;

public class MethodChannel {

    public interface MethodCallHandler {
        void onMethodCall(MethodCall call, Result result);
    }

    public interface Result {
        void success(Object result);

        void error(String errorCode, String errorMessage, Object errorDetails);

        void notImplemented();
    }

    private final BinaryMessenger messenger;
    private final String name;

    public MethodChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void setMethodCallHandler(MethodCallHandler handler) {
        messenger.setMethodCallHandler(name, handler);
    }

    public void invokeMethod(String method, Object arguments) {
        messenger.invokeOnDart(name, new MethodCall(method, arguments));
    }
}
