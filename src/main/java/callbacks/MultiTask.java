/*
 * For kind 1, writes the app's profile for the Context held as payload; any other kind returns
 * without doing anything.
 */
package callbacks;

import android.content.Context;

import androidx.profileinstaller.ProfileInstaller;

public final class MultiTask implements Runnable {
    public final int kind;
    public final Object payload;

    public MultiTask(Object payload, int kind) {
        this.kind = kind;
        this.payload = payload;
    }

    @Override
    public void run() {
        switch (this.kind) {
            case 1:
                ProfileInstaller.writeProfile((Context) this.payload);
                return;
        }
    }
}
