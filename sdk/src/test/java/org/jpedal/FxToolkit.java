/*
 * Starts the JavaFX platform once per JVM, with headless software rendering, and runs test code on
 * the JavaFX application thread. onFx calls start, posts the work with Platform.runLater, and
 * blocks on a latch for up to 30 seconds. An Exception or Error thrown by the work is captured and
 * rethrown on the caller's thread.
 */
package org.jpedal;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;

/** Starts the JavaFX toolkit once (headless) and runs test code on its thread. */
public final class FxToolkit {
    /**
     * Read and written only inside synchronized start, so a second Platform.startup, which would
     * throw, is never attempted.
     */
    private static boolean started;

    private FxToolkit() {
    }

    public interface Work {
        void run() throws Exception;
    }

    public static synchronized void start() {
        if (!started) {
            // headless JavaFX (Monocle), no GTK needed
            System.setProperty("glass.platform", "Monocle");
            System.setProperty("monocle.platform", "Headless");
            System.setProperty("prism.order", "sw");
            Platform.startup(() -> { });
            // Keeps the platform alive when no window is open, so later calls can reuse it.
            Platform.setImplicitExit(false);
            started = true;
        }
    }

    public static void onFx(Work work) throws Exception {
        start();
        // One-element arrays let the lambda hand results back, since captured locals must be
        // effectively final.
        final Exception[] failure = new Exception[1];
        final Error[] error = new Error[1];
        final CountDownLatch done = new CountDownLatch(1);
        Platform.runLater(() -> {
            try {
                work.run();
            } catch (Exception e) {
                failure[0] = e;
            } catch (Error e) {
                error[0] = e;
            } finally {
                done.countDown();
            }
        });
        if (!done.await(30, TimeUnit.SECONDS))
            throw new IllegalStateException("JavaFX work did not finish");
        // countDown runs after the array writes, so a successful await makes those writes visible
        // here.
        if (failure[0] != null)
            throw failure[0];
        if (error[0] != null)
            throw error[0];
    }
}
