/*
 * Stand-in for the Flutter embedding's DartExecutor (io.flutter.embedding.engine.dart). No Dart
 * code runs here: the executor is the BinaryMessenger of its engine, and its caller plays the Dart
 * side. callFromDart(...) calls a method on a channel that Android registered and returns the
 * Reply that collects the answer; callsToDart(channel) lists what Android invoked on Dart.
 */
package io.flutter.embedding.engine.dart;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DartExecutor implements BinaryMessenger {

    /**
     * Flutter's real DartEntrypoint also carries the path of the app bundle, and its createDefault
     * looks that path up; here it carries only the function name.
     */
    public static class DartEntrypoint {
        public final String dartEntrypointFunctionName;

        public DartEntrypoint(String dartEntrypointFunctionName) {
            this.dartEntrypointFunctionName = dartEntrypointFunctionName;
        }

        public static DartEntrypoint createDefault() {
            return new DartEntrypoint("main");
        }
    }

    /** The answer the Dart side gets to one call. */
    public static class Reply implements MethodChannel.Result {
        public boolean answered;
        public boolean notImplemented;
        public Object value;
        public String errorCode;
        public String errorMessage;

        @Override
        public void success(Object result) {
            answered = true;
            value = result;
        }

        @Override
        public void error(String errorCode, String errorMessage, Object errorDetails) {
            answered = true;
            this.errorCode = errorCode;
            this.errorMessage = errorMessage;
        }

        @Override
        public void notImplemented() {
            answered = true;
            notImplemented = true;
        }
    }

    private final Map<String, MethodChannel.MethodCallHandler> handlers = new HashMap<>();
    private final Map<String, List<MethodCall>> toDart = new HashMap<>();
    private DartEntrypoint entrypoint;

    /**
     * A second call here simply replaces the recorded entrypoint, whereas the real DartExecutor
     * ignores it with a warning once an entrypoint is running.
     */
    public void executeDartEntrypoint(DartEntrypoint dartEntrypoint) {
        entrypoint = dartEntrypoint;
    }

    public BinaryMessenger getBinaryMessenger() {
        return this;
    }

    @Override
    public synchronized void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler) {
        handlers.put(channel, handler);
    }

    @Override
    public synchronized void invokeOnDart(String channel, MethodCall call) {
        List<MethodCall> calls = toDart.get(channel);
        if (calls == null) {
            calls = new ArrayList<>();
            toDart.put(channel, calls);
        }
        calls.add(call);
    }

    public Reply callFromDart(String channel, String method, Object arguments) {
        MethodChannel.MethodCallHandler handler;
        synchronized (this) {
            handler = handlers.get(channel);
        }
        Reply reply = new Reply();
        if (handler == null) {
            reply.notImplemented();
        } else {
            handler.onMethodCall(new MethodCall(method, arguments), reply);
        }
        return reply;
    }

    public synchronized List<MethodCall> callsToDart(String channel) {
        List<MethodCall> calls = toDart.get(channel);
        return calls == null ? new ArrayList<MethodCall>() : new ArrayList<>(calls);
    }
}
