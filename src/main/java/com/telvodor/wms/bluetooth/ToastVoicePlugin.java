/*
 * Speaks text from Flutter on the "toast_voice" channel and repeats it as a
 * BROADCAST_CONTAINER_HOST broadcast carrying action 1 and the reworked text. toast speaks the
 * message with each '-' read as 杠, while toastSound spaces out letters and digits so they are read
 * one at a time. Both ignore null, empty and "null" input, log the message, and catch and log any
 * exception, so a failing speech engine does not stop the reply. Each call answers null at once.
 */
package com.telvodor.wms.bluetooth;

import android.content.Context;
import android.content.Intent;

import com.telvodor.wms.base.log.JournalLogger;
import com.telvodor.wms.utils.SpeechUntils;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/**
 * Handles the "toast_voice" channel.
 */
public class ToastVoicePlugin implements MethodChannel.MethodCallHandler {
    private final Context context;

    public ToastVoicePlugin(Context context) {
        this.context = context;
    }

    private void broadcastMessage(String message) {
        // An empty pattern inserts a space before every character and at the end. The digit
        // replacements then remove the space after each digit, so "A12" becomes " A 1 2 " and then
        // " A 12", which joins digit runs again.
        message = message.replaceAll("", " ");
        message = message.replaceAll("-", "杠");
        message = message.replace("0 ", "0");
        message = message.replace("1 ", "1");
        message = message.replace("2 ", "2");
        message = message.replace("3 ", "3");
        message = message.replace("4 ", "4");
        message = message.replace("5 ", "5");
        message = message.replace("6 ", "6");
        message = message.replace("7 ", "7");
        message = message.replace("8 ", "8");
        message = message.replace("9 ", "9");
        // Only the first '.' splits the text. From that point on, spaces are inserted again
        // between characters and every '.' becomes 点, so the characters after the point are spoken
        // apart.
        int index = message.indexOf(".");
        if (index != -1) {
            String prefix = message.substring(0, index);
            String suffix = message.substring(index);
            suffix = suffix.replaceAll("", " ");
            suffix = suffix.replace(".", "点");
            Intent intent = new Intent("BROADCAST_CONTAINER_HOST");
            intent.putExtra("action", 1);
            intent.putExtra("message", prefix + suffix);
            context.sendBroadcast(intent);
        } else {
            Intent intent = new Intent("BROADCAST_CONTAINER_HOST");
            intent.putExtra("action", 1);
            intent.putExtra("message", message);
            context.sendBroadcast(intent);
        }

    }

    public static void register(FlutterEngine flutterEngine, Context context) {
        ToastVoicePlugin packagePlugin = new ToastVoicePlugin(context);
        MethodChannel channel = new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), "toast_voice");
        channel.setMethodCallHandler(packagePlugin);
    }

    // speak text
    public void toast(String message) {
        if (message == null || message.length() == 0 || "null".equals(message)) return;
        // Only dashes are rewritten here; broadcastMessage reshapes the text again before sending
        // it.
        String text = message.replaceAll("-", "杠");
        try {
            JournalLogger.logWithTag("toast: ", message);
            SpeechUntils.getInstance().speak(text);
            broadcastMessage(text);
        } catch (Exception e) {
            String log = "flutter:toast:" + e;
            JournalLogger.log(log);
        }
    }

    // speak text character by character
    public void toastSound(String message) {
        if (message == null || message.length() == 0 || "null".equals(message)) return;
        char c;
        // Example: "A-1b" builds "A 杠 1 b ". Characters that are not letters or digits, such as
        // Chinese text or punctuation, are appended without a space.
        StringBuilder sound = new StringBuilder();
        for (char value : message.toCharArray()) {
            c = value;
            if ('-' == c) {
                sound.append("杠 ");
            } else if (Character.isDigit(c) || Character.isLowerCase(c) || Character.isUpperCase(c)) {
                sound.append(c);
                sound.append(" ");
            } else {
                sound.append(c);
            }

        }
        try {
            JournalLogger.log("flutter:toastSound: " + message);
            SpeechUntils.getInstance().speak(sound.toString());
            broadcastMessage(sound.toString());
        } catch (Exception e) {
            String log = "toast:" + e;
            JournalLogger.log(log);
        }
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        switch (call.method) {
            case "toast_sound":
                toastSound(call.argument("message"));
                result.success(null);
                break;
            case "toast":
                toast(call.argument("message"));
                result.success(null);
                break;
            default:
                result.notImplemented();
                break;
        }
    }
}
