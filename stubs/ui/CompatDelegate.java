// Stand-in for the compat library's activity delegate.
package ui;

import java.util.ArrayList;

public class CompatDelegate {
    public final ArrayList<Runnable> pendingUpdates = new ArrayList<>();

    public static void applyPendingUpdates(CompatDelegate delegate) {
        delegate.pendingUpdates.forEach(Runnable::run);
        delegate.pendingUpdates.clear();
    }
}
