// Stand-in for the DB client's core client.
package core;

import clientapi.SyncListener;
import com.google.android.gms.tasks.Task;
import java.util.*;
import remote.RemoteStore;
import util.AsyncQueue;

public final class FirestoreClient {
    public final AsyncQueue asyncQueue = new AsyncQueue();
    public final EventManager eventManager = new EventManager();
    public final RemoteStore remoteStore = new RemoteStore();
    public boolean terminated;
    public void verifyNotTerminated() { if (terminated) throw new IllegalStateException("The client has already been terminated"); }

    public Task<Void> terminate() {
        terminated = true;
        // Only the streams are closed here; Firestore's terminate also shuts down the remote store
        // and persistence.
        return asyncQueue.enqueue(remoteStore::disableNetworkInternal);
    }

    public static final class EventManager {
        public final Set<SyncListener> inSyncListeners = new HashSet<>();
    }
}
