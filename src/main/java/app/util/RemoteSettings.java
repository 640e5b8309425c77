package app.util;

/**
 * MediaHelper's name for the remote-config values of {@link Prefs}.
 */
public final class RemoteSettings {
    public static final Prefs instance = Prefs.INSTANCE;

    private RemoteSettings() {
    }
}
