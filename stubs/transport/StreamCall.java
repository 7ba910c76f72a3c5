// Stand-in for the DB client's transport call.
package transport;

public final class StreamCall {
    public static final class Message {
    }
}
