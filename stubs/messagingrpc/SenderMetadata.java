// Stand-in for the messaging service's sender metadata.
package messagingrpc;

import com.google.firebase.FirebaseApp;

public class SenderMetadata {
    public static String getDefaultSenderId(FirebaseApp app) {
        // Null is returned when no sender ID is set; the messaging SDK falls back to the app ID.
        return app.getOptions().getGcmSenderId();
    }
}
