// Stand-in for the DB client's snapshot version.
package model;

public record SnapshotVersion(long micros) implements Comparable<SnapshotVersion> {
    public int compareTo(SnapshotVersion other) { return Long.compare(micros, other.micros); }
}
