// Stand-in for the DB client's stream states.
package remote;

public enum StreamState { Initial, Starting, Open, Error, Backoff }
