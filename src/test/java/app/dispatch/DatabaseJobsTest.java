/*
 * Drives database-client jobs through ActionRunnable and MultiActionRunnable, whose integer kind
 * picks the job. Each job runs on the test thread, and the test then checks the state it leaves.
 * The helpers build the inputs: app registers a named FirebaseApp and gives the plugin's params
 * for its default database, keys builds a sorted set of document keys, and reach applies a
 * reachability change to a RemoteStore in a chosen online state. Tests that make Firestore
 * instances each use their own app names.
 */
package app.dispatch;

import static org.junit.Assert.*;

import android.database.DatabaseUtils;
import android.database.sqlite.*;
import collection.ImmutableSortedSet;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.*;
import com.google.firebase.firestore.FirebaseFirestoreException;
import common.Status;
import core.*;
import events.*;
import execution.ReportingExecutor;
import firestoreplugin.*;
import java.util.*;
import java.util.concurrent.*;
import local.*;
import model.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import remote.*;
import streaming.EventStreams;
import transport.StreamCall;
import util.*;

@RunWith(RobolectricTestRunner.class)
public class DatabaseJobsTest {
    private static Messages.AppParams app(String name) {
        // FirebaseApp refuses a second app with a name already in use, so each caller passes a new
        // name.
        FirebaseApp.initializeApp(RuntimeEnvironment.getApplication(), new FirebaseOptions.Builder().setApplicationId("1").build(), name);
        return new Messages.AppParams(name, "(default)");
    }

    private static ImmutableSortedSet<DocumentKey> keys(String... paths) {
        // A null comparator makes the TreeSet inside sort keys by their natural order, and insert
        // returns a new set, so the result is reassigned each time.
        var set = new ImmutableSortedSet<DocumentKey>(null);
        for (var path : paths) set = set.insert(new DocumentKey(path));
        return set;
    }

    private static StreamState reach(Reachability change, OnlineState state, boolean enabled) {
        var store = new RemoteStore();
        store.onlineStateTracker.state = state;
        store.networkEnabled = enabled;
        new MultiActionRunnable(9, store, change).run();
        return store.watchStream.state;
    }

    @Test
    public void garbageCollection() {
        var store = new LocalStore(new SqlitePersistence(SQLiteDatabase.create(null)));
        var db = store.persistence.db;
        // There are three remote documents, a, b and c, and only a and b are then released through
        // removeReference.
        db.execSQL("INSERT INTO remote_documents VALUES (?), (?), (?)", new Object[] {"a", "b", "c"});
        keys("a", "b").items.forEach(store.persistence::removeReference);
        // A local view of target 1 still holds b, and c was never released, so collection removes
        // only a and the rows left are b,c.
        store.localViewReferences.byKey = store.localViewReferences.byKey.insert(new KeyReference(new DocumentKey("b"), 1));
        var gc = new GarbageCollector.Scheduler(new GarbageCollector(), store, new AsyncQueue());
        new ActionRunnable(gc, 1).run();
        assertEquals("b,c", DatabaseUtils.stringForQuery(db, "SELECT group_concat(path) FROM remote_documents", null));
        // The pass also marks the scheduler as run and schedules the next pass about gcDelayMs
        // ahead. The 9000 ms slack covers time spent in the test.
        assertTrue(gc.hasRun && gc.gcTask.future().getDelay(TimeUnit.MILLISECONDS) > GarbageCollector.gcDelayMs - 9000);
    }

    @Test
    public void schemaUpgrade() {
        var db = SQLiteDatabase.create(null);
        // Kind 2 creates the bundles and named_queries tables, which are empty afterwards. If
        // either table were missing, queryNumEntries would throw.
        new ActionRunnable(new SchemaUpgrader(db), 2).run();
        assertEquals(0, DatabaseUtils.queryNumEntries(db, "bundles") + DatabaseUtils.queryNumEntries(db, "named_queries"));
        // A second upgrade of the same database throws SQLiteException, so it must run once per
        // database.
        assertThrows(SQLiteException.class, new ActionRunnable(new SchemaUpgrader(db), 2)::run);
    }

    @Test
    public void taskSources() {
        TaskCompletionSource<Object> empty = new TaskCompletionSource<>(), value = new TaskCompletionSource<>(), failed = new TaskCompletionSource<>();
        // Kind 6 completes the source with a null result.
        new ActionRunnable(empty, 6).run();
        new MultiActionRunnable(12, value, (Callable<?>) () -> "v").run();
        var boom = new Exception();
        // Kind 12 sets the callable's result on the source. On failure it sets the exception there
        // and rethrows it, wrapped in a RuntimeException whose cause is that same instance.
        assertSame(boom, assertThrows(RuntimeException.class, new MultiActionRunnable(12, failed, (Callable<?>) () -> { throw boom; })::run).getCause());
        assertEquals(Arrays.asList(null, "v", boom), Arrays.asList(empty.getTask().getResult(), value.getTask().getResult(), failed.getTask().getException()));
    }

    @Test
    public void callsAndRuns() {
        var seen = new ArrayList<>();
        var event = new Event();
        // Kind 1 hands the event to the subscriber kept as the entry's key.
        new MultiActionRunnable(1, Map.entry((EventSubscriber) seen::add, 0), event).run();
        var reporting = new ReportingExecutor.ReportingRunnable(new ReportingExecutor(seen::add));
        var gate = new GatedExecutor();
        // Kind 2 runs the runnable through the ReportingRunnable, and kind 13 runs it through the
        // gated executor.
        new MultiActionRunnable(2, (Runnable) () -> seen.add(2), reporting).run();
        new MultiActionRunnable(13, gate, (Runnable) () -> seen.add(13)).run();
        var boom = new IllegalStateException();
        // A failure under kind 2 reaches the caller and is also reported to the executor's
        // handler, which is why boom appears once in seen. Under kind 13 it is rethrown but not
        // reported.
        assertSame(boom, assertThrows(RuntimeException.class, new MultiActionRunnable(2, (Runnable) () -> { throw boom; }, reporting)::run));
        assertSame(boom, assertThrows(RuntimeException.class, new MultiActionRunnable(13, gate, (Runnable) () -> { throw boom; })::run));
        var client = new FirestoreClient();
        var listener = new AsyncEventListener(Runnable::run, (value, error) -> seen.add(5));
        // Kind 5 adds the listener to the event manager's in-sync listeners and kind 4 removes it.
        // Between them the listener is called once, which adds 5 to seen.
        new MultiActionRunnable(5, client, listener).run();
        assertTrue(client.eventManager.inSyncListeners.contains(listener));
        new MultiActionRunnable(4, client, listener).run();
        assertTrue(client.eventManager.inSyncListeners.isEmpty());
        // The order is the event, each runnable's mark, the reported failure and then the in-sync
        // call.
        assertEquals(List.of(event, 2, 13, boom, 5), seen);
        var emitter = new EventStreams.Listener.Emitter();
        // Kind 14 emits the map to the emitter and finishes its stream.
        new MultiActionRunnable(14, emitter, new HashMap<>(Map.of("k", 1))).run();
        // The gate's semaphore ends with 2 permits after both gated runs, the failing one
        // included.
        assertTrue(gate.semaphore.availablePermits() == 2 && emitter.events.equals(List.of(Map.of("k", 1))) && emitter.finished);
    }

    @Test
    public void clearPersistence() {
        var store = FirestorePlugin.getFirestore(app("m3"));
        // The database file the job should remove is named from the instance's persistence key and
        // database id.
        var name = "firestore." + store.persistenceKey + "." + store.databaseId;
        store.context.openOrCreateDatabase(name, 0, null);
        TaskCompletionSource<Object> cleared = new TaskCompletionSource<>(), again = new TaskCompletionSource<>();
        // Kind 3 deletes that file and completes its source. A second clear on the same instance
        // fails its source with FirebaseFirestoreException.
        new MultiActionRunnable(3, store, cleared).run();
        new MultiActionRunnable(3, store, again).run();
        assertTrue(cleared.getTask().isSuccessful() && !store.context.getDatabasePath(name).exists() && again.getTask().getException() instanceof FirebaseFirestoreException);
    }

    @Test
    public void localViewChanges() {
        var store = new LocalStore(new SqlitePersistence(SQLiteDatabase.create(null)));
        for (int id = 1; id <= 2; id++) {
            // The fifth and sixth arguments are 5 and id + 3, so target 1 starts at 5 and 4 and
            // target 2 at 5 and 5.
            store.targetDataById.put(id, new TargetData("q", id, 0, null, new SnapshotVersion(5), new SnapshotVersion(id + 3), null, null));
        }
        // The changes apply in order: target 1 adds b and c, target 2 adds a, then target 1
        // removes c. Only the first change has its flag set.
        new MultiActionRunnable(6, store, new ArrayList<>(List.of(new LocalViewChanges(1, keys("b", "c"), keys(), true),
                new LocalViewChanges(2, keys("a"), keys(), false), new LocalViewChanges(1, keys(), keys("c"), false)))).run();
        KeyReference a2 = new KeyReference(new DocumentKey("a"), 2), b1 = new KeyReference(new DocumentKey("b"), 1);
        // Only a2 and b1 remain. byKey sorts by document key and byTarget by target id, so the two
        // orders differ.
        assertEquals(List.of(a2, b1), new ArrayList<>(store.localViewReferences.byKey.items));
        assertEquals(List.of(b1, a2), new ArrayList<>(store.localViewReferences.byTarget.items));
        // c, removed with no reference left, is handed to persistence as orphaned.
        assertEquals(keys("c").items, store.persistence.orphaned);
        // Target 1's limbo-free version ends at 5 and it is written to the target cache. Target 2,
        // which started at 5 and 5, gets no cache entry.
        assertEquals(5, store.targetDataById.get(1).lastLimboFreeSnapshotVersion.micros());
        assertTrue(store.targetCache.targets.get(1) != null && store.targetCache.targets.get(2) == null);
        // A change for target 9, which has no TargetData, fails a hard assertion.
        assertThrows(AssertionError.class, new MultiActionRunnable(6, store, new ArrayList<>(List.of(new LocalViewChanges(9, keys(), keys(), false))))::run);
    }

    @Test
    public void streams() {
        var stream = new AbstractStream();
        stream.state = StreamState.Backoff;
        // Kind 5 acts on a stream in Backoff, and a second run on the same stream fails an
        // assertion.
        new ActionRunnable(stream, 5).run();
        assertThrows(AssertionError.class, new ActionRunnable(stream, 5)::run);
        var message = new StreamCall.Message();
        // Kind 8 passes the message to the stream's received list, and kind 7 closes the stream
        // with the given status.
        new MultiActionRunnable(8, new StreamEventHandler(stream), message).run();
        var close = new AbstractStream.CloseCallback(stream);
        new MultiActionRunnable(7, close, new Status("unavailable")).run();
        assertTrue(stream.received.equals(List.of(message)) && stream.state == StreamState.Error);
        // Closing with an OK status, meaning a null description, fails an assertion.
        assertThrows(AssertionError.class, new MultiActionRunnable(7, close, new Status(null))::run);
        // The watch stream ends Open only for an unreachable change while online with the network
        // on. A reachable change or a disabled network leaves it Initial.
        assertEquals(StreamState.Open, reach(Reachability.UNREACHABLE, OnlineState.ONLINE, true));
        assertEquals(StreamState.Initial, reach(Reachability.REACHABLE, OnlineState.ONLINE, true));
        assertEquals(StreamState.Initial, reach(Reachability.UNREACHABLE, OnlineState.ONLINE, false));
    }

    @Test
    public void clientActionThenTerminateAll() throws Exception {
        var params = app("a");
        var replies = new ArrayList<>();
        // Blocks on a Task, so runs off the main thread.
        CompletableFuture.runAsync(new MultiActionRunnable(10, params, new ReplyWrapper(replies::add))).get();
        var a = FirestorePlugin.getFirestore(params);
        var b = FirestorePlugin.getFirestore(app("b"));
        // After kind 10 ran, the instance's client exists with its network enabled, and the first
        // reply was [null].
        assertTrue(a.clientProvider.client.remoteStore.networkEnabled);
        a.terminate();
        // After terminate, the same action replies with the error's class and message.
        CompletableFuture.runAsync(new MultiActionRunnable(10, params, new ReplyWrapper(replies::add))).get();
        assertEquals("[[null], [IllegalStateException, The client has already been terminated]]", replies.toString());
        var plugin = new FirestorePlugin();
        // Kind 11 terminates every instance, including b's, clears the listeners and then
        // completes done.
        plugin.listeners.put("x", new EventStreams.Listener());
        var done = new TaskCompletionSource<>();
        CompletableFuture.runAsync(new MultiActionRunnable(11, plugin, done)).get();
        assertTrue(done.getTask().isSuccessful() && FirestorePlugin.instances.isEmpty() && plugin.listeners.isEmpty() && b.clientProvider.client.terminated);
    }
}
