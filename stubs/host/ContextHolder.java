/*
 * Stand-in for the Flutter host activity and its engine, which can't run here. It keeps the app's
 * channels by name, lets a caller play the Dart side, and keeps what the app sends toward Dart.
 * Like the engine, it reports the device's locales on the "flutter/localization" channel.
 */
package host;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;

import calls.MethodCall;

import locale.LocaleUpdater;

import messages.MethodChannel;
import messages.MethodHandler;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

public class ContextHolder extends Activity {
    private final Map<String, Function<ByteBuffer, ByteBuffer>> channels = new HashMap<>();
    /** What the app sent toward the Dart side, by channel name, in order. */
    public final Map<String, List<ByteBuffer>> sentToDart = new HashMap<>();
    private LocaleUpdater localeUpdater;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MethodCall localization = new MethodCall(new MethodChannel(this, "flutter/localization"), 0, null);
        this.localeUpdater = new LocaleUpdater(this, localization);
        ((MethodChannel) localization.name).setMethodCallHandler((MethodHandler) localization.arguments);
        this.localeUpdater.applyConfiguration(getResources().getConfiguration());
        configureFlutterEngine();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        this.localeUpdater.applyConfiguration(newConfig);
    }

    /**
     * The app registers its channels here, as a Flutter activity configures its engine.
     */
    public void configureFlutterEngine() {
    }

    public final void setMessageHandler(String channel, Function<ByteBuffer, ByteBuffer> handler) {
        this.channels.put(channel, handler);
    }

    public final void sendToDart(String channel, ByteBuffer message) {
        this.sentToDart.computeIfAbsent(channel, name -> new ArrayList<>()).add(message.rewind());
    }

    /**
     * Plays the Dart side: delivers message, as the codec wrote it, to the channel's handler and
     * gives its reply ready to read, or null for no reply.
     */
    public final ByteBuffer sendFromDart(String channel, ByteBuffer message) {
        // A channel with no handler makes this throw a NullPointerException, unlike the Flutter
        // engine, which answers a message on an unhandled channel with an empty reply.
        ByteBuffer reply = this.channels.get(channel).apply(message.rewind());
        return reply == null ? null : reply.rewind();
    }
}
