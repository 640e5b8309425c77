/*
 * Fetch settings built through Builder: a fetch timeout and a minimum interval between fetches.
 * build copies the builder's current values, so changing the builder afterwards leaves already
 * built settings untouched.
 */
package remoteconfig;

public class RemoteConfigSettings {
    private final long fetchTimeout;
    private final long minimumFetchInterval;

    public static class Builder {
        private long fetchTimeout = 60;
        /**
         * Defaults to the minimum interval constant of the remote config fetch handler unless set.
         */
        private long minimumFetchInterval = com.google.firebase.remoteconfig.internal.ConfigFetchHandler.DEFAULT_MINIMUM_FETCH_INTERVAL_IN_SECONDS;

        /**
         * Zero is accepted; a negative value throws IllegalArgumentException and keeps the
         * previous value.
         */
        public Builder setFetchTimeout(long j) {
            if (j >= 0) {
                this.fetchTimeout = j;
                return this;
            }
            throw new IllegalArgumentException(String.format("Fetch connection timeout has to be a non-negative number. %d is an invalid argument", new Object[]{Long.valueOf(j)}));
        }

        /**
         * Same rule as the timeout: zero allowed, negative rejected with the value quoted in the
         * message.
         */
        public Builder setMinimumFetchInterval(long j) {
            if (j >= 0) {
                this.minimumFetchInterval = j;
                return this;
            }
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("Minimum interval between fetches has to be a non-negative number. ");
            stringBuilder.append(j);
            stringBuilder.append(" is an invalid argument");
            throw new IllegalArgumentException(stringBuilder.toString());
        }

        public RemoteConfigSettings build() {
            return new RemoteConfigSettings(this);
        }
    }

    private RemoteConfigSettings(Builder builder) {
        this.fetchTimeout = builder.fetchTimeout;
        this.minimumFetchInterval = builder.minimumFetchInterval;
    }

    public long getFetchTimeout() {
        return this.fetchTimeout;
    }

    public long getMinimumFetchInterval() {
        return this.minimumFetchInterval;
    }
}
