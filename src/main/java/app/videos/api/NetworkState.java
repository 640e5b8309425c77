/*
 * Describes the outcome of a network load as a status plus an optional message, retry flag,
 * drawable pair and Bundle. Outside this package, instances come only from the shared Factory in
 * Companion or the static forms of its calls. Success, running and empty are shared constants,
 * while failed and successWithBundle build new objects. Equality and hashing cover all five
 * fields, so successWithBundle with a null bundle equals the shared success constant.
 */
package app.videos.api;

import android.graphics.drawable.Drawable;
import android.os.Bundle;

import kotlin.Pair;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class NetworkState {
    private final NetworkStatus status;
    private final String msg;
    private boolean retryable;
    private final Pair<Integer, Drawable> drawableResource;
    private final Bundle bundle;
    public static final Factory Companion = new Factory(null);
    /**
     * Mask 30 sets bits 2, 4, 8 and 16, so msg, retry, drawable and bundle become null, false,
     * null and null, and only status comes from the arguments.
     */
    private static final NetworkState SUCCESS_STATE = new NetworkState(NetworkStatus.SUCCESS, null, false, null, null, 30, null);
    private static final NetworkState RUNNING_STATE = new NetworkState(NetworkStatus.RUNNING, null, false, null, null, 30, null);
    private static final NetworkState EMPTY_STATE = new NetworkState(NetworkStatus.EMPTY, null, false, null, null, 30, null);

    public final NetworkStatus getStatus() {
        return this.status;
    }

    public final String getMsg() {
        return this.msg;
    }

    public final boolean isRetryable() {
        return this.retryable;
    }

    public final Pair<Integer, Drawable> getDrawableResource() {
        return this.drawableResource;
    }

    public final Bundle getBundle() {
        return this.bundle;
    }

    private NetworkState(NetworkStatus status, String msg, boolean retry, Pair<Integer, ? extends Drawable> drawable, Bundle bundle) {
        this.status = status;
        this.msg = msg;
        this.retryable = retry;
        // Unchecked cast from the wildcard type; generics are erased, so no check happens at
        // runtime.
        this.drawableResource = (Pair<Integer, Drawable>) drawable;
        this.bundle = bundle;
    }

    // Applies default arguments selected by mask.
    NetworkState(NetworkStatus status, String msg, boolean retry, Pair drawable, Bundle bundle, int mask, DefaultConstructorMarker marker) {
        // Each set bit swaps the matching argument for its default. For example, mask 14 from
        // successWithBundle makes msg null, retry false and drawable null, and passes the bundle
        // through.
        this(status, (mask & 2) != 0 ? null : msg, (mask & 4) != 0 ? false : retry,
                (mask & 8) != 0 ? null : drawable, (mask & 16) != 0 ? null : bundle);
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof NetworkState)) {
            return false;
        } else {
            NetworkState state = (NetworkState)other;
            if (this.status != state.status) {
                return false;
            } else if (!Intrinsics.areEqual(this.msg, state.msg)) {
                return false;
            } else if (this.retryable != state.retryable) {
                return false;
            } else if (!Intrinsics.areEqual(drawableResource, state.drawableResource)) {
                return false;
            } else {
                return Intrinsics.areEqual(bundle, state.bundle);
            }
        }
    }

    @Override
    public int hashCode() {
        // Fields combine in declaration order with multiplier 31, the same fields equals compares,
        // so equal states hash equally.
        int result = this.status.hashCode();
        result = result * 31 + (msg != null ? this.msg.hashCode() : 0);
        result = result * 31 + (this.retryable ? 1 : 0);
        result = result * 31 + (drawableResource != null ? drawableResource.hashCode() : 0);
        result = result * 31 + (bundle != null ? bundle.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "NetworkState(status=" + this.status + ", msg=" + this.msg + ", retryAble=" + this.retryable + ", drawableResource=" + this.drawableResource + ", bundle=" + this.bundle + ')';
    }

    public static final NetworkState getSuccessState() {
        return SUCCESS_STATE;
    }

    public static final NetworkState getRunningState() {
        return RUNNING_STATE;
    }

    public static final NetworkState getEmptyState() {
        return EMPTY_STATE;
    }

    /**
     * Static forms of the Factory calls, for callers that call them on the class itself.
     */
    public static NetworkState failed(String msg, boolean retry) {
        // Passes a null drawable, so states built this way carry no icon.
        return Companion.failed(msg, retry, null);
    }

    public static NetworkState runningState() {
        return RUNNING_STATE;
    }

    public static NetworkState successState() {
        return SUCCESS_STATE;
    }

    public static NetworkState emptyState() {
        return EMPTY_STATE;
    }

    public static NetworkState successWithBundle(Bundle bundle) {
        return Companion.successWithBundle(bundle);
    }

    public static final class Factory {
        public final NetworkState failed(String msg, boolean retry, Pair<Integer, ? extends Drawable> drawable) {
            // Mask 16 sets only the bundle default, so a failed state always has a null bundle,
            // while msg, retry and drawable come from the caller.
            return new NetworkState(NetworkStatus.FAILED, msg, retry, drawable, null, 16, null);
        }

        // Applies default arguments selected by mask.
        public static NetworkState failed$default(Factory factory, String msg, boolean retry, Pair drawable, int mask, Object handler) {
            // Bit 2 selects retry and bit 4 selects the drawable, while msg has no bit and always
            // passes through; mask 6 gives failed(msg, false, null).
            if ((mask & 2) != 0) {
                retry = false;
            }

            if ((mask & 4) != 0) {
                drawable = null;
            }

            return factory.failed(msg, retry, drawable);
        }

        /**
         * These three return shared constants, so repeated calls give the same instance and ==
         * holds between them.
         */
        public final NetworkState emptyState() {
            return NetworkState.getEmptyState();
        }

        public final NetworkState successState() {
            return NetworkState.getSuccessState();
        }

        public final NetworkState runningState() {
            return NetworkState.getRunningState();
        }

        public final NetworkState successWithBundle(Bundle bundle) {
            // Builds a new instance on each call, unlike successState.
            return new NetworkState(NetworkStatus.SUCCESS, null, false, null, bundle, 14, null);
        }

        private Factory() {
        }

        /**
         * Public constructor taking the marker, which the Companion field calls with null.
         */
        public Factory(DefaultConstructorMarker marker) {
            this();
        }
    }
}
