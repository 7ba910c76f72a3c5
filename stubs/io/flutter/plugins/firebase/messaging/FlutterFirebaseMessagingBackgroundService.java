// Stand-in for the messaging plug-in's background service.
package io.flutter.plugins.firebase.messaging;

public class FlutterFirebaseMessagingBackgroundService {
    public static final FlutterFirebaseMessagingBackgroundExecutor flutterBackgroundExecutor = new FlutterFirebaseMessagingBackgroundExecutor();
}
