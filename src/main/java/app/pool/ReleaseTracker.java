/*
 * Records whether a pooled object has been released, so that use after release can be rejected.
 * setReleased stores the state and verifyNotReleased throws IllegalStateException once it is true.
 * create returns the default tracker.
 */
package app.pool;

public abstract class ReleaseTracker {
    public abstract void setReleased(boolean isReleased);

    public abstract void verifyNotReleased();

    public static ReleaseTracker create() {
        return new DefaultReleaseTracker();
    }

    public static class DefaultReleaseTracker extends ReleaseTracker {
        /**
         * Volatile, so a flag written on one thread is visible to a verify on another.
         */
        public volatile boolean isReleased;

        public DefaultReleaseTracker() {
            isReleased = false;
        }

        @Override
        public void setReleased(boolean isReleased) {
            this.isReleased = isReleased;
        }

        @Override
        public void verifyNotReleased() {
            if (isReleased) {
                throw new IllegalStateException("Already released");
            }
        }
    }
}
