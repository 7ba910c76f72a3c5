/*
 * Runs one short job on a single payload, chosen by kind, with the payload cast to the type that
 * case needs: starting a one-thread executor, a garbage-collection pass that reschedules itself,
 * creating two SQLite tables, refreshing an options menu, applying pending delegate updates,
 * restarting a stream out of backoff, completing a task source, or starting messaging sync. A
 * payload that doesn't match its kind fails with ClassCastException, and kinds above 6 take the
 * default.
 */
package app.dispatch;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import callbacks.MultiSupplier;
import callbacks.MultiTask;

import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.messaging.FirebaseMessaging;

import common.Assert;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import local.GarbageCollector;
import local.LocalStore;
import local.SchemaUpgrader;

import remote.AbstractStream;
import remote.StreamState;

import ui.CompatActivity;
import ui.CompatDelegate;

import util.AsyncQueue;

/** Runs one of several small tasks on a single payload; {@code kind} selects the task. */
public final class ActionRunnable implements Runnable {
    /**
     * Values 0 to 6 have their own cases; any other value takes the default.
     */
    public final int kind;
    public final Object payload;

    public ActionRunnable(Object payload, int kind) {
        this.kind = kind;
        this.payload = payload;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                // With zero core threads and a zero keep-alive, the single worker is not kept once
                // it is idle.
                new ThreadPoolExecutor(0, 1, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<>()).execute(new MultiTask((Context) this.payload, 1));
                return;
            case 1:
                GarbageCollector.Scheduler scheduler = (GarbageCollector.Scheduler) this.payload;
                LocalStore localStore = scheduler.localStore;
                MultiSupplier collectGarbage = new MultiSupplier(2, localStore, scheduler.outer);
                localStore.persistence.runTransaction("Collect garbage", collectGarbage);
                scheduler.hasRun = true;
                // Re-enqueues this kind with the same scheduler after gcDelayMs and keeps the
                // handle in gcTask, so each pass schedules the next.
                scheduler.gcTask = scheduler.asyncQueue.enqueueAfterDelay(AsyncQueue.TimerId.GARBAGE_COLLECTION, GarbageCollector.gcDelayMs, new ActionRunnable(scheduler, 1));
                return;
            case 2:
                SQLiteDatabase db = ((SchemaUpgrader) this.payload).db;
                // Create time is split into seconds and nanos columns, and the query table below
                // splits read time the same way.
                db.execSQL("CREATE TABLE bundles (bundle_id TEXT PRIMARY KEY, create_time_seconds INTEGER, create_time_nanos INTEGER, schema_version INTEGER, total_documents INTEGER, total_bytes INTEGER)");
                db.execSQL("CREATE TABLE named_queries (name TEXT PRIMARY KEY, read_time_seconds INTEGER, read_time_nanos INTEGER, bundled_query_proto BLOB)");
                return;
            case 3:
                ((CompatActivity) this.payload).invalidateOptionsMenu();
                return;
            case 4:
                CompatDelegate.applyPendingUpdates((CompatDelegate) this.payload);
                return;
            case 5:
                AbstractStream stream = (AbstractStream) this.payload;
                // The stream must still be in Backoff; it is reset to Initial before start() and
                // must report itself started afterwards.
                Assert.hardAssert("State should still be backoff but was %s", stream.state == StreamState.Backoff, stream.state);
                stream.state = StreamState.Initial;
                stream.start();
                Assert.hardAssert("Stream should have started", stream.isStarted());
                return;
            case 6:
                TaskCompletionSource taskCompletionSource = (TaskCompletionSource) this.payload;
                try {
                    taskCompletionSource.setResult(null);
                    return;
                } catch (Exception e) {
                    // Reached only if setResult itself throws.
                    taskCompletionSource.setException(e);
                    return;
                }
            default:
                FirebaseMessaging messaging = (FirebaseMessaging) this.payload;
                // Sync starts only while auto-init is enabled.
                if (messaging.autoInit.isEnabled()) {
                    messaging.startSyncIfNecessary();
                }
                return;
        }
    }
}
