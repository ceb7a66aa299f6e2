/*
 * Stand-in for the Flutter embedding's DeferredComponentManager
 * (io.flutter.embedding.engine.deferredcomponents): only the type is named by the app.
 */
package io.flutter.embedding.engine.deferredcomponents;

public interface DeferredComponentManager {
}
