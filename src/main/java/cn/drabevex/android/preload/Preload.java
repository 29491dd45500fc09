package cn.drabevex.android.preload;

import androidx.annotation.NonNull;

import java.util.Map;

/**
 * The settings the server hands out at start (key -> value), as PreloadLoader stored them.
 */
public class Preload {
    private final Map<String, String> values;

    public Preload(@NonNull Map<String, String> values) {
        this.values = values;
    }
}
