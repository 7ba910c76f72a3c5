// Stand-in for the DB client's remote store.
package remote;

public final class RemoteStore {
    public final OnlineStateTracker onlineStateTracker = new OnlineStateTracker();
    public final AbstractStream watchStream = new AbstractStream();
    public final AbstractStream writeStream = new AbstractStream();
    public boolean networkEnabled;

    public void disableNetworkInternal() {
        watchStream.close(StreamState.Initial, null);
        writeStream.close(StreamState.Initial, null);
    }

    public void enableNetwork() {
        networkEnabled = true;
        // Both streams always start; Firestore starts the watch stream only when there are
        // targets.
        watchStream.start();
        writeStream.start();
    }
}
