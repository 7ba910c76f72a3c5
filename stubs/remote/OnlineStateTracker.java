// Stand-in for the DB client's online state tracker.
package remote;

import core.OnlineState;

public final class OnlineStateTracker {
    public OnlineState state = OnlineState.UNKNOWN;
    /**
     * No listener hears of the change, unlike in Firestore's tracker.
     */
    public void setState(OnlineState state) { this.state = state; }
}
