// Stand-in for the DB client's document key.
package model;

public record DocumentKey(String path) implements Comparable<DocumentKey> {
    public int compareTo(DocumentKey other) { return path.compareTo(other.path); }
}
