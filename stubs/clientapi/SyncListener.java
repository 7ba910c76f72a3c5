// Stand-in for the DB client's in-sync listener.
package clientapi;

public interface SyncListener {
    void onEvent(Object value, Exception error);
}
