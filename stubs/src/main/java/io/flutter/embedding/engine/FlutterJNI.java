/*
 * Stand-in for the Flutter embedding's FlutterJNI (io.flutter.embedding.engine): the bridge to the
 * native engine, which is a host program not served here. Only its Factory is called.
 */
package io.flutter.embedding.engine;

public class FlutterJNI {

    public static class Factory {
        public FlutterJNI provideFlutterJNI() {
            return new FlutterJNI();
        }
    }
}
