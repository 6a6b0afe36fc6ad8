package app.progress;

/**
 * Singleton {@link Runnable} that does nothing. Used as the error callback of
 * the server total request during a full sync.
 */
public final class NoOpRunnable implements Runnable {
    /**
     * The only instance, since the constructor is private.
     */
    public static final NoOpRunnable INSTANCE = new NoOpRunnable();

    private NoOpRunnable() {
    }

    @Override
    public void run() {
    }
}
