// Stand-in for the DB client's event.
package events;

public final class Event {
}
