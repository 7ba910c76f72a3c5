/*
 * Runs a deferred garbage-collection pass: kind 2 casts first to LocalStore and second to
 * GarbageCollector, and returns what collect gives for that store.
 */
package callbacks;

import java.util.function.Supplier;

import local.GarbageCollector;
import local.LocalStore;

/** Supplies one of several values; {@code kind} selects which. */
public final class MultiSupplier implements Supplier<Object> {
    public final int kind;
    public final Object first;
    public final Object second;

    public MultiSupplier(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final Object get() {
        switch (this.kind) {
            case 2:
                return ((GarbageCollector) this.second).collect((LocalStore) this.first);
            // Any other kind fails when get is called instead of returning null.
            default:
                throw new IllegalArgumentException("Unknown kind " + this.kind);
        }
    }
}
