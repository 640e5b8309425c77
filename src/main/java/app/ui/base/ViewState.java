/*
 * UI states for a screen: the private constructor limits subclasses to the nested Idle, Success
 * and Error. Idle is one shared instance. Success carries a non-null value. Error carries a
 * message, a retry flag, an optional image pair and optional extra data. Success and Error compare
 * by value over their fields, with matching hash codes.
 */
package app.ui.base;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Objects;

import kotlin.Pair;

abstract public class ViewState<T> {

    /**
     * Private, so only the nested classes can extend ViewState.
     */
    private ViewState() {
    }

    final static public class Idle extends ViewState {
        /**
         * With a private constructor, this is the only Idle, so identity comparison works.
         */
        final static public ViewState.Idle instance = new Idle();

        private Idle() {
        }
    }

    final static public class Success<T> extends ViewState<T> {
        private final T data;

        /**
         * data must be non-null because hashCode calls data.hashCode() directly.
         */
        public Success(@NonNull T data) {

            this.data = data;
        }

        public final T getData() {
            return data;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            // Any Success matches regardless of type argument; only data is compared.
            if (!(o instanceof ViewState.Success)) {
                return false;
            }
            ViewState.Success other = (ViewState.Success) o;
            return Objects.equals(data, other.data);
        }

        @Override
        public int hashCode() {
            return data.hashCode();
        }

        @Override
        public String toString() {
            return "Success(data=" + data + ")";
        }
    }

    final static public class Error extends ViewState {
        private final String message;
        private final boolean retryable;
        private final Pair<Integer, Drawable> drawableResource;
        private final Object data;

        public Error(@NonNull String message, boolean retryable, @Nullable Pair<Integer, ? extends Drawable> drawableResource, @Nullable Object data) {

            this.message = message;
            this.retryable = retryable;
            // Unchecked cast from the wildcard parameter to the stored Pair<Integer, Drawable>.
            this.drawableResource = (Pair<Integer, Drawable>) drawableResource;
            this.data = data;
        }

        /**
         * Defaults: empty message, not retryable, no image and no data.
         */
        public Error() {
            this("", false, null, null);
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof ViewState.Error)) {
                return false;
            }
            ViewState.Error other = (ViewState.Error) o;
            if (!Objects.equals(message, other.message)) {
                return false;
            }
            if (retryable != other.retryable) {
                return false;
            }
            if (!Objects.equals(drawableResource, other.drawableResource)) {
                return false;
            }
            return Objects.equals(data, other.data);
        }

        @Override
        public int hashCode() {
            // Folds the fields in equals order with a multiplier of 31; message must be non-null,
            // while null image and data count as 0.
            int result = message.hashCode() * 31;
            result = (result + (retryable ? 1 : 0)) * 31;
            result = (result + (drawableResource == null ? 0 : drawableResource.hashCode())) * 31;
            return result + (data != null ? data.hashCode() : 0);
        }

        @Override
        public String toString() {
            return "Error(msg=" + message + ", retryAble=" + retryable + ", drawableResource=" + drawableResource + ", data=" + data + ")";
        }
    }


}
