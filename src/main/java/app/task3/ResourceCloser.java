/*
 * Releases several kinds of resource through one call, choosing the release method by runtime
 * type. AutoCloseable is tested first, so a type that is both closeable and one of the later kinds
 * is closed rather than released. An executor is shut down and waited for, and an unknown type
 * gets IllegalArgumentException. Every throwable raised while releasing, checked ones included,
 * leaves close unchanged and unwrapped through rethrowUnchecked.
 */
package app.task3;

import android.content.ContentProviderClient;
import android.content.res.TypedArray;
import android.drm.DrmManagerClient;
import android.media.MediaDrm;
import android.media.MediaMetadataRetriever;
import android.os.Build;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.TimeUnit;

public final class ResourceCloser {
    public static void close(Object resource) {
        try {
            if (resource instanceof AutoCloseable) {
                ((AutoCloseable) resource).close();
            } else if (resource instanceof ExecutorService) {
                shutdownAndAwait((ExecutorService) resource);
            } else if (resource instanceof TypedArray) {
                ((TypedArray) resource).recycle();
            } else if (resource instanceof MediaMetadataRetriever) {
                ((MediaMetadataRetriever) resource).release();
            } else if (resource instanceof MediaDrm) {
                ((MediaDrm) resource).release();
            } else if (resource instanceof DrmManagerClient) {
                ((DrmManagerClient) resource).release();
            } else if (resource instanceof ContentProviderClient) {
                ((ContentProviderClient) resource).release();
            } else {
                // This throw is also caught below and passed on unchanged, so callers see the
                // IllegalArgumentException itself.
                throwIllegalArgument(resource);
            }
        } catch (Throwable undeclared) {
            throw rethrowUnchecked(undeclared);
        }
    }

    public static void shutdownAndAwait(ExecutorService executor) {
        // On API levels above M, the shared common ForkJoinPool is returned from untouched, since
        // other code runs tasks on it.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M && executor == ForkJoinPool.commonPool()) return;
        if (executor.isTerminated()) return;
        // shutdown lets tasks already queued finish, but accepts no new ones.
        executor.shutdown();
        boolean interrupted = false;
        while (true) {
            try {
                // Waits in one-day slices until the executor has terminated. A false return after
                // a full day simply loops and waits again.
                if (executor.awaitTermination(1, TimeUnit.DAYS)) break;
            } catch (InterruptedException exception) {
                // Only the first interrupt escalates to shutdownNow, which interrupts running
                // tasks. Later interrupts are absorbed, and the wait goes on.
                if (!interrupted) {
                    interrupted = true;
                    executor.shutdownNow();
                }
            }
        }
        // Restores the interrupt swallowed above, so the caller can still see that the thread was
        // interrupted.
        if (interrupted) Thread.currentThread().interrupt();
    }

    public static void throwIllegalArgument(Object resource) {
        throw new IllegalArgumentException();
    }

    // Rethrows any throwable without wrapping it
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable undeclared) throws T {
        // The cast to the type variable is erased at run time, so the throwable leaves as it is
        // with no checked-exception declaration. The RuntimeException return type only lets
        // callers write throw, which ends the path for the compiler.
        throw (T) undeclared;
    }
}
