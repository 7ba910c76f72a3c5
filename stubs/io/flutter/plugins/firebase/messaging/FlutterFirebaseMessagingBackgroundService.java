// Stand-in for the messaging plug-in's background service.
package io.flutter.plugins.firebase.messaging;

import android.content.Intent;

import java.util.concurrent.CountDownLatch;

public class FlutterFirebaseMessagingBackgroundService {
    public static final FlutterFirebaseMessagingBackgroundService j = new FlutterFirebaseMessagingBackgroundService();
    public Intent handled;

    public void a(Intent intent, CountDownLatch latch) {
        handled = intent;
        latch.countDown();
    }
}
