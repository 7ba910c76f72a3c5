// Stand-in for the plug-ins' error replies.
package pluginsupport;

import firestoreplugin.ReplyWrapper;
import java.util.Arrays;

public final class ErrorReplies {
    // Replies with the exception's class name and message.
    public static void sendError(ReplyWrapper wrapper, Exception e) { wrapper.reply.send(Arrays.asList(e.getClass().getSimpleName(), e.getMessage())); }
}
