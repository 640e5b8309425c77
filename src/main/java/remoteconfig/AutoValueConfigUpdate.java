/*
 * Value implementation of ConfigUpdate holding a non-null key set; equality and hashing depend
 * only on that set, so it equals any ConfigUpdate with equal keys.
 */
package remoteconfig;

import java.util.Set;

final class AutoValueConfigUpdate extends ConfigUpdate {
    private final Set<String> updatedKeys;

    AutoValueConfigUpdate(Set<String> set) {
        if (set != null) {
            // Stored as given, not copied, so later changes to the caller's set show through.
            this.updatedKeys = set;
            return;
        }
        throw new NullPointerException("Null updatedKeys");
    }

    @Override
    public Set<String> getUpdatedKeys() {
        return this.updatedKeys;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof ConfigUpdate)) {
            return false;
        }
        return this.updatedKeys.equals(((ConfigUpdate) obj).getUpdatedKeys());
    }

    @Override
    public int hashCode() {
        return this.updatedKeys.hashCode() ^ 1000003;
    }

    @Override
    public String toString() {
        return "ConfigUpdate{updatedKeys=" + this.updatedKeys + "}";
    }
}
