// Stand-in for the DB client's target data.
package local;

import model.SnapshotVersion;

public final class TargetData {
    public final Object target, purpose, resumeToken;
    public final int targetId;
    public final long sequenceNumber;
    public final SnapshotVersion snapshotVersion, lastLimboFreeSnapshotVersion;
    public final Integer expectedCount;

    public TargetData(Object target, int targetId, long sequenceNumber, Object purpose, SnapshotVersion snapshotVersion, SnapshotVersion lastLimboFreeSnapshotVersion, Object resumeToken, Integer expectedCount) {
        this.target = target;
        this.targetId = targetId;
        this.sequenceNumber = sequenceNumber;
        this.purpose = purpose;
        this.snapshotVersion = snapshotVersion;
        this.lastLimboFreeSnapshotVersion = lastLimboFreeSnapshotVersion;
        this.resumeToken = resumeToken;
        this.expectedCount = expectedCount;
    }
}
