// Stand-in for the DB client's event subscriber.
package events;

public interface EventSubscriber {
    void onEvent(Event event);
}
