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
    public static a_2 m;
    public final FirebaseApp a;
    public final Context c;
    public final RpcClient d;
    public final AutoInit f = new AutoInit();
    public final Task<TopicsSubscriber> i = Tasks.forResult(new TopicsSubscriber());

    public FirebaseMessaging(FirebaseApp app) {
        a = app;
        c = app.getApplicationContext();
        d = new RpcClient(app);
    }

    public static FirebaseMessaging getInstance() {
        return new FirebaseMessaging(FirebaseApp.getInstance());
    }

    // The one token store, made on first use.
    public static synchronized a_2 e(Context context) {
        if (m == null) m = new a_2(context);
        return m;
    }

    // The subtype is the app's persistence key.
    public String f() {
        return a.getPersistenceKey();
    }

    Task<Boolean> sync(String scope, String key) {
        return d.extractResponse(d.startRpc(SenderMetadata.getDefaultSenderId(a), scope, new Bundle()))
                .onSuccessTask(Runnable::run, t -> Tasks.forResult(e(c).a.edit().putString(a_2.a(f(), key), t).commit()));
    }

    public void m() {
        sync("*", SenderMetadata.getDefaultSenderId(a));
    }

    public class AutoInit {
        // On while the app's data-collection default is on.
        public boolean b() {
            return a.isDataCollectionDefaultEnabled();
        }
    }

    public class TopicsSubscriber {
        public Task<Boolean> subscribe(String topic) {
            return sync("/topics/" + topic, topic);
        }
    }
}
