// Stand-in for the DB client's local view changes.
package local;

import collection.ImmutableSortedSet;
import model.DocumentKey;

public final class LocalViewChanges {
    public final int targetId;
    public final ImmutableSortedSet<DocumentKey> added, removed;
    public final boolean fromCache;

    public LocalViewChanges(int targetId, ImmutableSortedSet<DocumentKey> added, ImmutableSortedSet<DocumentKey> removed, boolean fromCache) {
        this.targetId = targetId;
        this.added = added;
        this.removed = removed;
        this.fromCache = fromCache;
    }
}
