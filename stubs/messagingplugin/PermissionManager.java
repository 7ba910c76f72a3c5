// Stand-in for the messaging plug-in's permission manager.
package messagingplugin;

public class PermissionManager {
    public boolean requestInProgress;
    public ResultCallback callback;

    public interface ResultCallback {
        void onResult(boolean granted);
    }

    // Ends a pending request 240; an empty (cancelled) answer is a denial.
    public void onRequestPermissionsResult(int requestCode, int[] results) {
        if (requestCode == 240 && requestInProgress) {
            requestInProgress = false;
            callback.onResult(results.length > 0 && results[0] == 0);
        }
    }
}
