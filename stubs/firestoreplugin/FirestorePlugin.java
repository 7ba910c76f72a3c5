// Stand-in for the DB plug-in.
package firestoreplugin;

import com.google.firebase.FirebaseApp;
import com.google.firebase.firestore.FirebaseFirestore;
import java.util.HashMap;
import streaming.EventStreams;

public final class FirestorePlugin {
    public static final HashMap<FirebaseFirestore, InstanceState> instances = new HashMap<>();
    public final HashMap<String, EventStreams.Listener> listeners = new HashMap<>();

    // Made on first use.
    public static FirebaseFirestore getFirestore(Messages.AppParams params) {
        synchronized (instances) {
            for (var entry : instances.entrySet()) {
                if (entry.getValue().params().equals(params)) return entry.getKey();
            }
            var firestore = new FirebaseFirestore(FirebaseApp.getInstance(params.appName()), params.database());
            instances.put(firestore, new InstanceState(params));
            return firestore;
        }
    }

    public static void destroyInstance(FirebaseFirestore firestore) { instances.remove(firestore); }
    public void removeEventListeners() { listeners.clear(); }
}
