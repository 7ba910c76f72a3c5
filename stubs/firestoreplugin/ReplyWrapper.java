// Stand-in for the DB plug-in's reply holder.
package firestoreplugin;

import java.util.ArrayList;

public final class ReplyWrapper {
    public final ArrayList<Object> result = new ArrayList<>();
    public final Reply reply;
    public ReplyWrapper(Reply reply) { this.reply = reply; }

    public interface Reply {
        void send(Object value);
    }
}
