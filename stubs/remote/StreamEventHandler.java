// Stand-in for the DB client's stream event handler.
package remote;

import transport.StreamCall;

public record StreamEventHandler(AbstractStream stream) {
    public void handle(StreamCall.Message message) { stream.received.add(message); }
}
