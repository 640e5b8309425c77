/*
 * AutoValue type naming which config keys changed; create rejects a null set.
 */
package remoteconfig;

import com.google.auto.value.AutoValue;

import java.util.Set;

@AutoValue
public abstract class ConfigUpdate {
    public static ConfigUpdate create(Set<String> set) {
        return new AutoValueConfigUpdate(set);
    }

    public abstract Set<String> getUpdatedKeys();
}
