// Stand-in for the messaging plug-in.
package messagingplugin;

import embedding.HostActivity;

public class MessagingPlugin {
    public final PermissionManager permissionManager = new PermissionManager();
    public HostActivity activity;
}
