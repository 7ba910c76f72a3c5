/*
 * Completes a pending permission request. For kind 5 it writes authorizationStatus into the target
 * map, 1 when granted and 0 when not, then resolves the source TaskCompletionSource with that map.
 */
package callbacks;

import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.HashMap;

import messagingplugin.PermissionManager;

public final class MultiCallback implements PermissionManager.ResultCallback {
    public final int kind;
    public final Object target;
    public final Object source;

    public MultiCallback(int kind, Object target, Object source) {
        this.kind = kind;
        this.target = target;
        this.source = source;
    }

    @Override
    public void onResult(boolean granted) {
        // Any kind but 5 does nothing and leaves the task pending.
        switch (this.kind) {
            case 5:
                ((HashMap) this.target).put("authorizationStatus", granted ? 1 : 0);
                ((TaskCompletionSource) this.source).setResult(this.target);
                return;
        }
    }
}
