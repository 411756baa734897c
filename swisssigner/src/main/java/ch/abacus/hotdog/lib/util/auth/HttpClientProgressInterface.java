package ch.abacus.hotdog.lib.util.auth;

public interface HttpClientProgressInterface {
    /**
     * Notifies the caller of progress during a request.
     * @param p the current progress
     * @param max the maximum value
     */
    boolean progress(long p,long max);
}
