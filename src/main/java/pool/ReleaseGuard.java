package pool;

import android.support.annotation.NonNull;

public abstract class ReleaseGuard {
    /**
     * A compile-time false, so create() always returns a BooleanGuard.
     */
    private static final boolean TRACKING_ENABLED = false;

    /**
     * Returns a new release guard.
     * <p>
     * When tracking is enabled, this method returns a {@link ThrowingGuard} that records where the
     * object was released. Otherwise a {@link BooleanGuard} is returned.
     */

    @NonNull
    public static ReleaseGuard create() {
        return TRACKING_ENABLED ? new ThrowingGuard() : new BooleanGuard();
    }

    /**
     * The private constructor limits subclasses to the nested guards below.
     */
    private ReleaseGuard() {
    }

    /**
     * Throws an exception if the object was released after it was acquired from the pool.
     */
    public abstract void throwIfReleased();

    /**
     * Package-private so that only the pool, via FactoryPools, changes the state.
     */
    abstract void setReleased(boolean released);

    /**
     * Implementation of ReleaseGuard that records the stack trace (for debugging).
     */
    private static class ThrowingGuard extends ReleaseGuard {

        /**
         * The stack trace recorded when the object is released, if released.
         */
        private volatile RuntimeException releaseStack;

        @Override
        public void throwIfReleased() {
            RuntimeException e = releaseStack;
            if (e != null) {
                // The stored exception is the cause, so the trace shows where the release
                // happened.
                throw new IllegalStateException("Already released", e);
            }
        }

        @Override
        void setReleased(boolean released) {
            if (released) {
                // Created only to capture the stack of the release call; it is never thrown
                // itself.
                releaseStack = new RuntimeException("Released");
            } else {
                releaseStack = null;
            }
        }
    }

    /**
     * Simple boolean implementation of ReleaseGuard.
     */
    private static class BooleanGuard extends ReleaseGuard {
        /**
         * Volatile so a release on one thread is seen by throwIfReleased on another.
         */
        private volatile boolean released;

        @Override
        public void throwIfReleased() {
            if (released) {
                throw new IllegalStateException("Already released");
            }
        }

        @Override
        public void setReleased(boolean released) {
            this.released = released;
        }
    }
}
