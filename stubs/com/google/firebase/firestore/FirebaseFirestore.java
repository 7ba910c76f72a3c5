// Stand-in for the DB client's entry point.
package com.google.firebase.firestore;

import android.content.Context;
import clientapi.ClientProvider;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;

public final class FirebaseFirestore {
    // The app's context, the database name, the app's persistence key.
    public final Context b;
    public final String c, d;
    public final ClientProvider k = new ClientProvider();

    public FirebaseFirestore(FirebaseApp app, String database) {
        b = app.getApplicationContext();
        c = database;
        d = app.getPersistenceKey();
    }

    // Makes the client first if it was never made.
    public Task<Void> j() {
        k.ensureConfigured();
        return k.client.terminate();
    }
}
