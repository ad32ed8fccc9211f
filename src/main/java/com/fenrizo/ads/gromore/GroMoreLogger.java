/*
 * Static logging front for this layer. Every non-warning method reduces to one check, isDebug,
 * which uses the config passed in or, when that is null, the config GroMoreSdk currently holds. If
 * neither exists, only warnings reach Logcat. Request and response bodies are serialized with one
 * shared Gson instance, and safeEndpoint cuts a URL down to scheme, host, port and path before it
 * is logged.
 */
package com.fenrizo.ads.gromore;

import android.util.Log;

import com.google.gson.Gson;

import java.net.URI;
import java.net.URISyntaxException;

/**
 * Log wrapper for the GroMore layer. Warnings always print; info, debug and request/response
 * bodies print only when the given config, or else the current SDK config, is in debug mode.
 */
public final class GroMoreLogger {
    private static final Gson GSON = new Gson();

    private GroMoreLogger() {
    }

    public static void d(String tag, String message) {
        // Debug output follows only the current SDK config, since this method has no overload that
        // takes a config.
        if (isDebug(null)) {
            Log.d(tag, message);
        }
    }

    public static void i(String tag, String message) {
        i(tag, null, message);
    }

    public static void i(String tag, GroMoreSdkConfig config, String message) {
        if (isDebug(config)) {
            Log.i(tag, message);
        }
    }

    public static void w(String tag, String message) {
        Log.w(tag, message);
    }

    public static void w(String tag, String message, Throwable throwable) {
        Log.w(tag, message, throwable);
    }

    /** The config is accepted for symmetry with i(); warnings print in every mode. */
    public static void w(String tag, GroMoreSdkConfig config, String message) {
        Log.w(tag, message);
    }

    public static void requestBody(String tag, String label, Object body) {
        requestBody(tag, null, label, body);
    }

    public static void requestBody(String tag, GroMoreSdkConfig config, String label, Object body) {
        logBody(tag, config, label, body);
    }

    public static void responseBody(String tag, String label, Object body) {
        responseBody(tag, null, label, body);
    }

    public static void responseBody(String tag, GroMoreSdkConfig config, String label, Object body) {
        logBody(tag, config, label, body);
    }

    /**
     * The URL without user info, query and fragment, for logs. Returns null for null.
     */
    public static String safeEndpoint(String url) {
        if (url == null) {
            return null;
        }
        try {
            URI uri = new URI(url.trim());
            return new URI(uri.getScheme(), null, uri.getHost(), uri.getPort(), uri.getPath(), null, null)
                    .toString();
        } catch (URISyntaxException e) {
            // Not a parsable URI: still cut off everything from '?' or '#' on.
            return url.trim().replaceFirst("[?#].*$", "");
        }
    }

    private static void logBody(String tag, GroMoreSdkConfig config, String label, Object body) {
        if (!isDebug(config)) {
            return;
        }
        // Gson turns a null body into the text null, so the line still prints.
        Log.d(tag, label + ": " + GSON.toJson(body));
    }

    private static boolean isDebug(GroMoreSdkConfig config) {
        // getConfigOrNull returns null when the SDK has no config yet, which makes isDebug false.
        GroMoreSdkConfig effective = config != null ? config : GroMoreSdk.getConfigOrNull();
        return effective != null && effective.isDebug();
    }
}
