/*
 * Stand-in for the Flutter embedding's FlutterActivity (io.flutter.embedding.android). The real one
 * shows the Dart UI of the engine named by the intent's "cached_engine_id"; no Dart UI exists here,
 * so it is a plain Activity and the engine stays in FlutterEngineCache for a caller to play Dart.
 */
package io.flutter.embedding.android;

import android.app.Activity;

public class FlutterActivity extends Activity {
}
