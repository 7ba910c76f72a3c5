// Stand-in for the messaging server's RPC client.
package messagingrpc;

import android.os.Bundle;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import java.io.IOException;

public class RpcClient {
    public final FirebaseApp app;

    public RpcClient(FirebaseApp app) {
        this.app = app;
    }

    // No sender is an error; a delete gets no token, anything else a new one.
    public Task<Bundle> startRpc(String sender, String scope, Bundle request) {
        Bundle answer = new Bundle();
        answer.putString("token", request.containsKey("delete") ? null : sender + ":" + System.nanoTime());
        return sender == null ? Tasks.forException(new IOException("INVALID_SENDER")) : Tasks.forResult(answer);
    }

    public Task<String> extractResponse(Task<Bundle> rpc) {
        return rpc.onSuccessTask(Runnable::run, answer -> Tasks.forResult(answer.getString("token")));
    }
}
