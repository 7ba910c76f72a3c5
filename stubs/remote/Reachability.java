// Stand-in for the DB client's network reachability.
package remote;

public enum Reachability { REACHABLE, UNREACHABLE }
