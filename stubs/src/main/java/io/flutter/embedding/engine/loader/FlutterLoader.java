/*
 * Stand-in for the Flutter embedding's FlutterLoader (io.flutter.embedding.engine.loader): it would
 * load the native engine and the Dart snapshot, which are not served; it only keeps what it is
 * built from.
 */
package io.flutter.embedding.engine.loader;

import io.flutter.embedding.engine.FlutterJNI;

import java.util.concurrent.ExecutorService;

public class FlutterLoader {
    private final FlutterJNI flutterJNI;
    private final ExecutorService executorService;

    public FlutterLoader(FlutterJNI flutterJNI, ExecutorService executorService) {
        this.flutterJNI = flutterJNI;
        this.executorService = executorService;
    }
}
