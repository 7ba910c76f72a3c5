// Stand-in for the UI engine's host activity.
package embedding;

import android.app.Activity;
import android.os.Bundle;

import appcontext.ContextHolder;

import messagingplugin.MessagingPlugin;

public class HostActivity extends Activity {
    public final MessagingPlugin plugin = new MessagingPlugin();

    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);
        ContextHolder.applicationContext = getApplicationContext();
        plugin.activity = this;
    }

    @Override
    public void onRequestPermissionsResult(int code, String[] names, int[] results) {
        // Only the messaging plugin's manager gets the result, without the permission names,
        // whereas Flutter's activity passes it to every registered plugin listener.
        plugin.permissionManager.onRequestPermissionsResult(code, results);
    }
}
