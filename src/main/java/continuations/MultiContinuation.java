/*
 * Chains a topic subscription onto a task: for kind 16 the previous result is a TopicsSubscriber,
 * and the returned task subscribes it to the payload's topic.
 */
package continuations;

import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;

public final class MultiContinuation implements SuccessContinuation {
    public final int kind;
    public final Object payload;

    public MultiContinuation(Object payload, int kind) {
        this.kind = kind;
        this.payload = payload;
    }

    @Override
    public Task then(Object value) {
        switch (this.kind) {
            case 16:
                return ((FirebaseMessaging.TopicsSubscriber) value).subscribe((String) this.payload);
        }
        // Other kinds give null instead of a task.
        return null;
    }
}
