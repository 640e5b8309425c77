package com.dorviren.common.utils;

import app.util.Prefs;

/**
 * The ads code's name for the remote-config values of {@link Prefs}.
 */
public final class ConfigStore {

    private ConfigStore() {
    }

    public static String get(String key) {
        return Prefs.getString(key);
    }
}
