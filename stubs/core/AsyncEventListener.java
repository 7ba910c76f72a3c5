// Stand-in for the DB client's listener that calls its listener on an executor.
package core;

import clientapi.SyncListener;
import java.util.concurrent.Executor;

public record AsyncEventListener(Executor executor, SyncListener listener) implements SyncListener {
    /**
     * Every event is passed on; Firestore's own listener drops events once it has been muted.
     */
    public void onEvent(Object value, Exception error) { executor.execute(() -> listener.onEvent(value, error)); }
}
