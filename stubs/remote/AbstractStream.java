// Stand-in for the DB client's server stream (it reaches no server).
package remote;

import common.Status;
import java.util.*;
import transport.StreamCall;

public class AbstractStream {
    public StreamState state = StreamState.Initial;
    public boolean backoffInhibited;
    public final List<StreamCall.Message> received = new ArrayList<>();

    // With no server to wait for, a started stream is open at once.
    public void start() { state = StreamState.Open; }
    public boolean isStarted() { return state == StreamState.Starting || state == StreamState.Open; }
    /**
     * The status is ignored; Firestore's stream also closes its call and reports the status to its
     * listener.
     */
    public void close(StreamState finalState, Status status) { state = finalState; }
    public void inhibitBackoff() { backoffInhibited = true; }

    public static final class CloseCallback {
        public final AbstractStream outer;
        public CloseCallback(AbstractStream outer) { this.outer = outer; }
    }
}
