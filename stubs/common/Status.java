// Stand-in for the DB client's call status.
package common;

// A null description means OK.
public record Status(String description) {
    public boolean isOk() { return description == null; }
}
