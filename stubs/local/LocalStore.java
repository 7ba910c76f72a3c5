// Stand-in for the DB client's local store.
package local;

import android.util.SparseArray;
import references.ReferenceSet;

public final class LocalStore {
    public final SqlitePersistence persistence;
    public final ReferenceSet localViewReferences = new ReferenceSet();
    public final SparseArray<TargetData> targetDataById = new SparseArray<>();
    public final TargetCache targetCache = new TargetCache();
    public LocalStore(SqlitePersistence persistence) { this.persistence = persistence; }

    // Persists a remote change, or a limbo-free version that moved forward.
    public static boolean shouldPersistTargetData(TargetData old, TargetData updated, Object change) {
        // Any non-null change is persisted here; Firestore also weighs resume-token age and wants
        // changed documents.
        return change != null || updated.lastLimboFreeSnapshotVersion.compareTo(old.lastLimboFreeSnapshotVersion) > 0;
    }

    public static final class TargetCache {
        public final SparseArray<TargetData> targets = new SparseArray<>();
        public void updateTargetData(TargetData data) { targets.put(data.targetId, data); }
    }
}
