// Stand-in for the plug-ins' event streams to the UI engine (a host, not built here).
package streaming;

import java.util.*;

public final class EventStreams {
    public static final class Listener {
        public static final class Emitter {
            public final List<Object> events = new ArrayList<>();
            public boolean finished;
            public void emit(Object event) { events.add(event); }
            public void finish() { finished = true; }
        }
    }
}
