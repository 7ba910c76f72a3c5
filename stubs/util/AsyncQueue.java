// Stand-in for the DB client's worker queue.
package util;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import java.util.concurrent.*;

public final class AsyncQueue {
    public enum TimerId { GARBAGE_COLLECTION }
    public record DelayedTask(TimerId timerId, ScheduledFuture<?> future) {}
    private final ScheduledExecutorService worker = Executors.newSingleThreadScheduledExecutor();

    public Task<Void> enqueue(Runnable runnable) {
        return Tasks.call(worker, () -> {
            runnable.run();
            return null;
        });
    }

    public DelayedTask enqueueAfterDelay(TimerId timerId, long delayMs, Runnable runnable) {
        return new DelayedTask(timerId, worker.schedule(runnable, delayMs, TimeUnit.MILLISECONDS));
    }
}
