/*
 * Stand-in for the Flutter embedding's FlutterEngine (io.flutter.embedding.engine). The engine is a
 * host program that is not served: this one holds only its DartExecutor, through which a caller
 * plays the Dart side.
 */
package io.flutter.embedding.engine;

import android.content.Context;

import io.flutter.embedding.engine.dart.DartExecutor;

public class FlutterEngine {
    private final DartExecutor dartExecutor = new DartExecutor();

    public FlutterEngine(Context context) {
    }

    public DartExecutor getDartExecutor() {
        return dartExecutor;
    }

    public void destroy() {
    }
}
