// Stand-in for the DB client's reference set.
package references;

import collection.ImmutableSortedSet;
import java.util.Comparator;
import local.KeyReference;

public final class ReferenceSet {
    public ImmutableSortedSet<KeyReference> byKey = new ImmutableSortedSet<>(Comparator.comparing(KeyReference::key).thenComparingInt(KeyReference::targetId));
    public ImmutableSortedSet<KeyReference> byTarget = new ImmutableSortedSet<>(Comparator.comparingInt(KeyReference::targetId).thenComparing(KeyReference::key));
}
