// Stand-in for the messaging service's client.
package com.google.firebase.messaging;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import messagingrpc.RpcClient;
import messagingrpc.SenderMetadata;

public class FirebaseMessaging {
    public static Store store;
    public final FirebaseApp firebaseApp;
    public final Context context;
    public final RpcClient gmsRpc;
    public final AutoInit autoInit = new AutoInit();
    public final Task<TopicsSubscriber> topicsSubscriberTask = Tasks.forResult(new TopicsSubscriber());

    public FirebaseMessaging(FirebaseApp app) {
        firebaseApp = app;
        context = app.getApplicationContext();
        gmsRpc = new RpcClient(app);
    }

    /**
     * Unlike Firebase, whose getInstance returns the default app's one shared client, this stub
     * builds a new client on every call.
     */
    public static FirebaseMessaging getInstance() {
        return new FirebaseMessaging(FirebaseApp.getInstance());
    }

    // The one token store, made on first use.
    public static synchronized Store getStore(Context context) {
        if (store == null) store = new Store(context);
        return store;
    }

    // The subtype is the app's persistence key.
    public String getSubtype() {
        return firebaseApp.getPersistenceKey();
    }

    Task<Boolean> sync(String scope, String key) {
        return gmsRpc.extractResponse(gmsRpc.startRpc(SenderMetadata.getDefaultSenderId(firebaseApp), scope, new Bundle()))
                .onSuccessTask(Runnable::run, t -> Tasks.forResult(getStore(context).store.edit().putString(Store.createTokenKey(getSubtype(), key), t).commit()));
    }

    public void startSyncIfNecessary() {
        sync("*", SenderMetadata.getDefaultSenderId(firebaseApp));
    }

    public class AutoInit {
        // On while the app's data-collection default is on.
        public boolean isEnabled() {
            return firebaseApp.isDataCollectionDefaultEnabled();
        }
    }

    public class TopicsSubscriber {
        public Task<Boolean> subscribe(String topic) {
            return sync("/topics/" + topic, topic);
        }
    }
}
