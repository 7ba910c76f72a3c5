// Stand-in for the DB client's immutable sorted set.
package collection;

import java.util.*;
import java.util.function.Consumer;

public final class ImmutableSortedSet<T> implements Iterable<T> {
    public final TreeSet<T> items;
    public ImmutableSortedSet(Comparator<? super T> comparator) { items = new TreeSet<>(comparator); }

    private ImmutableSortedSet<T> copy(Consumer<TreeSet<T>> change) {
        var copy = new ImmutableSortedSet<T>(items.comparator());
        copy.items.addAll(items);
        change.accept(copy.items);
        return copy;
    }

    public ImmutableSortedSet<T> insert(T item) { return copy(s -> s.add(item)); }
    public ImmutableSortedSet<T> remove(T item) { return copy(s -> s.remove(item)); }
    public Iterator<T> iterator() { return items.iterator(); }
}
