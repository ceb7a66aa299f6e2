/*
 * Stand-in for the Flutter embedding's LocalizationChannel (io.flutter.embedding.engine.systemchannels):
 * the system channel on which Android sends its locales to Dart and Dart asks for localized string
 * resources. Here the locales sent and the handler are kept.
 */
package io.flutter.embedding.engine.systemchannels;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LocalizationChannel {

    public interface LocalizationMessageHandler {
        String getStringResource(String key, String locale);
    }

    private LocalizationMessageHandler handler;
    private final List<Locale> locales = new ArrayList<>();

    public void setLocalizationMessageHandler(LocalizationMessageHandler handler) {
        this.handler = handler;
    }

    public void sendLocales(List<Locale> locales) {
        this.locales.clear();
        this.locales.addAll(locales);
    }
}
