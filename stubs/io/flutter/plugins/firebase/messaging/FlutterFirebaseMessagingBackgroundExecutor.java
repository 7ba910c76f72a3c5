// Stand-in for the messaging plug-in's background executor, which hands a message to the UI engine.
package io.flutter.plugins.firebase.messaging;

import android.content.Intent;

import java.util.concurrent.CountDownLatch;

public class FlutterFirebaseMessagingBackgroundExecutor {
    public Intent handled;

    public void executeDartCallbackInBackgroundIsolate(Intent intent, CountDownLatch latch) {
        handled = intent;
        // The latch is released at once; the plug-in releases it only after Dart replies.
        latch.countDown();
    }
}
