/*
 * Wraps a Provider so that its first stored result is returned by every later get, from any
 * thread. create skips wrapping a provider that is already a DoubleCheck. get reads the volatile
 * field without locking and synchronizes only while it still holds the sentinel, then checks again
 * inside the lock.
 */
package app.injection;

import javax.inject.Provider;

public final class DoubleCheck<T> implements Provider<T> {

    /**
     * A private sentinel lets a null result be cached as well, since null differs from it.
     */
    private static final Object UNINITIALIZED = new Object();

    private volatile Provider<T> provider;
    private volatile Object instance = UNINITIALIZED;

    private DoubleCheck(Provider<T> provider) {
        this.provider = provider;
    }

    public static <P extends Provider<T>, T> Provider<T> create(P provider) {

        Preconditions.checkNotNull(provider);

        if (provider instanceof DoubleCheck)
            return provider;

        return new DoubleCheck<>(provider);
    }

    /**
     * Throws if a value was already stored and differs from the new one, e.g. when the wrapped get
     * re-entered this get and stored its own result first.
     */
    public static Object checkRecursiveResult(Object instance, Object result) {

        boolean isInitialized = instance != UNINITIALIZED;

        if (isInitialized && instance != result) {
            throw new IllegalStateException(
                    "Scoped provider was invoked recursively returning " +
                            "different results: " + instance + " & " + result +
                            ". This is likely due to a circular dependency."
            );
        }

        return result;
    }

    @SuppressWarnings("unchecked")
    @Override
    public T get() {

        var localInstance = instance;

        // Double-checked locking: the wrapped provider is called once, then released
        if (localInstance == UNINITIALIZED) {

            synchronized (this) {

                localInstance = instance;

                if (localInstance == UNINITIALIZED) {

                    localInstance = provider.get();
                    instance = checkRecursiveResult(instance, localInstance);
                    // Dropping the wrapped provider lets it be collected, since it is not called
                    // again once a result is stored.
                    provider = null;
                }
            }
        }

        return (T)localInstance;
    }
}
