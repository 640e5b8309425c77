/*
 * Reads one config value converted to long, double, string, boolean or int.
 */
package remoteconfig;

public interface ConfigValues {
    long getLong();

    double getDouble();

    String getString();

    boolean getBoolean();

    int getInt();
}
