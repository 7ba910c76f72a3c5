// Stand-in for the DB client's queued client action.
package core;

// Kind 1 enables the network; no other kind is used.
public record ClientAction(FirestoreClient client, int kind) implements Runnable {
    public void run() { if (kind == 1) client.remoteStore.enableNetwork(); }
}
