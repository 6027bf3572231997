package pool;

import android.support.annotation.NonNull;
import android.support.v4.util.Pools;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Provides static factory methods for creating {@link Pools.Pool Pools.Pool} instances that use the given
 * {@link FactoryPools.Factory Factory}  to create new instances when the pool is empty.
 */

public final class FactoryPools {

    private static final String TAG = "FactoryPools";
    /**
     * Default capacity for createListPool(), so at most 20 cleared lists are kept.
     */
    private static final int maxPoolSize = 20;

    private FactoryPools() {
    }

    /**
     * Objects from createSimplePool and createSynchronizedPool must implement this so the pool can
     * flip their release flag on acquire and release.
     */
    public interface Poolable {
        /**
         * Returns the {@link ReleaseGuard} for this object.
         */
        @NonNull
        ReleaseGuard getReleaseGuard();

    }

    /**
     * Runs on every released object before it goes back to the pool, whether or not the pool keeps
     * it.
     */
    public interface Resetter<T> {
        void reset(@NonNull T object);
    }

    public interface Factory<T> {
        /**
         * Return a new instance of an object of type T.
         */
        T newInstance();
    }

    /**
     * Returns a new {@link Pools.SimplePool Pools.Pool} using the given {@link FactoryPools.Factory Factory} to
     * create new instances of type T when there are none left in the pool.
     *
     * @param poolSize The maximum size of the pool
     * @param factory  The factory to use to create new instances.
     * @param <T>      The type of object that the pool will create.
     */

    @NonNull
    public static <T extends Poolable> Pools.Pool<T> createSimplePool(
            int poolSize, @NonNull Factory<T> factory) {

        // Not thread safe; use createSynchronizedPool when several threads share the pool.
        // SimplePool rejects a poolSize of zero or less.
        return createPool(new Pools.SimplePool<T>(poolSize), factory);
    }

    /**
     * Returns a new {@link Pools.SynchronizedPool Pools.SynchronizedPool} using the given
     * {@link FactoryPools.Factory Factory} to create new instances of type T when there are none
     * left in the pool.
     * {@link Pools.SynchronizedPool Pools.SynchronizedPool} provides a synchronized thread safe pool.
     *
     * @param poolSize The maximum size of the pool
     * @param factory  The factory to use to create new instances.
     * @param <T>      The type of object that the pool will create.
     */

    @NonNull
    public static <T extends Poolable> Pools.Pool<T> createSynchronizedPool(
            int poolSize, @NonNull Factory<T> factory) {
        return createPool(new Pools.SynchronizedPool<T>(poolSize), factory);
    }

    /**
     * Returns a new {@link Pools.Pool Pools.Pool} that produces and resets lists of type T and maintains
     * a thread-safe pool with no more than {@link #maxPoolSize} instances.
     *
     * @param <T> The type of list the pool will create and reset.
     */

    @NonNull
    public static <T> Pools.Pool<List<T>> createListPool() {
        return createListPool(maxPoolSize);
    }

    /**
     * Returns a new {@link Pools.Pool Pools.Pool} that produces and resets lists of type T and maintains
     * a thread-safe pool with no more than the given number of instances.
     *
     * @param <T> The type of list the pool will create and reset.
     */

    @NonNull
    public static <T> Pools.Pool<List<T>> createListPool(int poolSize) {
        // Lists are not Poolable, so no release flag is kept for them; only the resetter prepares
        // them for reuse.
        Factory<List<T>> factory = new Factory<List<T>>() {
            @NonNull
            @Override
            public List<T> newInstance() {
                return new ArrayList<>();
            }
        };
        Resetter<List<T>> resetter = new Resetter<List<T>>() {
            @Override
            public void reset(@NonNull List<T> object) {
                // Clearing on release means every acquired list starts empty.
                object.clear();
            }
        };
        return createPoolWithResetter(new Pools.SynchronizedPool<List<T>>(poolSize), factory, resetter);
    }

    @NonNull
    private static <T extends Poolable> Pools.Pool<T> createPool(
            @NonNull Pools.Pool<T> pool, @NonNull Factory<T> factory) {
        // Poolable objects need no reset by default; the release flag is their only per-use state.
        return createPoolWithResetter(pool, factory, FactoryPools.<T>getNoOpResetter());
    }

    @NonNull
    private static <T> Pools.Pool<T> createPoolWithResetter(
            @NonNull Pools.Pool<T> pool, @NonNull Factory<T> factory, @NonNull Resetter<T> resetter) {
        return new FactoryPool<T>(pool, factory, resetter);
    }

    @NonNull
    @SuppressWarnings("unchecked")
    private static <T> Resetter<T> getNoOpResetter() {
        // The unchecked cast is harmless because the shared resetter never touches its argument.
        return (Resetter<T>) NO_OP_RESETTER;
    }

    private static final Resetter<Object> NO_OP_RESETTER =
            new Resetter<Object>() {
                @Override
                public void reset(@NonNull Object object) {
                    // Do nothing.
                }
            };

    /**
     * Adds factory fallback and reset-on-release around any delegate pool.
     */
    private static final class FactoryPool<T> implements Pools.Pool<T> {
        private final Factory<T> factory;
        private final Resetter<T> resetter;
        private final Pools.Pool<T> delegate;

        FactoryPool(
                @NonNull Pools.Pool<T> delegate,
                @NonNull Factory<T> factory,
                @NonNull Resetter<T> resetter) {
            this.delegate = delegate;
            this.factory = factory;
            this.resetter = resetter;
        }

        @Override
        public T acquire() {
            T result = delegate.acquire();
            // An empty delegate never makes acquire return null; a new instance is built instead.
            // Verbose logging shows how often the pool misses.
            if (null == result) {
                result = factory.newInstance();
                if (Log.isLoggable(TAG, Log.VERBOSE)) {
                    Log.v(TAG, "Created new " + result.getClass());
                }
            }
            // Cleared on every acquire, including reused ones, so throwIfReleased passes until the
            // next release.
            if (result instanceof Poolable) {
                ((Poolable) result).getReleaseGuard().setReleased(false);
            }
            return result;
        }

        @Override
        public boolean release(@NonNull T object) {
            // Marked released before the reset, so a holder that kept a reference fails
            // throwIfReleased even if the delegate is full and drops the object.
            if (object instanceof Poolable) {
                ((Poolable) object).getReleaseGuard().setReleased(true);
            }
            resetter.reset(object);
            // Returns false when the delegate is full; the object is then discarded but stays
            // reset and marked released.
            return delegate.release(object);
        }
    }
}
