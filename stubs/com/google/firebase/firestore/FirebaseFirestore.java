// Stand-in for the DB client's entry point.
package com.google.firebase.firestore;

import android.content.Context;
import clientapi.ClientProvider;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;

public final class FirebaseFirestore {
    // The app's context, the database name, the app's persistence key.
    public final Context context;
    public final String databaseId, persistenceKey;
    public final ClientProvider clientProvider = new ClientProvider();

    public FirebaseFirestore(FirebaseApp app, String database) {
        context = app.getApplicationContext();
        databaseId = database;
        persistenceKey = app.getPersistenceKey();
    }

    // Makes the client first if it was never made.
    public Task<Void> terminate() {
        clientProvider.ensureConfigured();
        return clientProvider.client.terminate();
    }
}
