// Stand-in for the DB client's garbage collector.
package local;

import util.AsyncQueue;

public final class GarbageCollector {
    // Five minutes between runs.
    public static final long gcDelayMs = 300_000;
    public record Results(int documentsRemoved) {}

    // Deletes the orphans that no local view references.
    public Results collect(LocalStore store) {
        // Size and sequence numbers play no part; Firestore's collector skips a run while the
        // cache is below its threshold.
        var orphaned = store.persistence.orphaned;
        store.localViewReferences.byKey.items.forEach(reference -> orphaned.remove(reference.key()));
        int removed = 0;
        for (var key : orphaned) removed += store.persistence.db.delete("remote_documents", "path = ?", new String[] {key.path()});
        orphaned.clear();
        return new Results(removed);
    }

    public static final class Scheduler {
        public final GarbageCollector outer;
        public final LocalStore localStore;
        public final AsyncQueue asyncQueue;
        public boolean hasRun;
        public AsyncQueue.DelayedTask gcTask;

        public Scheduler(GarbageCollector outer, LocalStore localStore, AsyncQueue asyncQueue) {
            this.outer = outer;
            this.localStore = localStore;
            this.asyncQueue = asyncQueue;
        }
    }
}
