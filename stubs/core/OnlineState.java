// Stand-in for the DB client's online state.
package core;

public enum OnlineState { ONLINE, OFFLINE, UNKNOWN }
