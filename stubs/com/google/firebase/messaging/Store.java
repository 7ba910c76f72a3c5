// Stand-in for the messaging service's token store.
package com.google.firebase.messaging;

import android.content.Context;
import android.content.SharedPreferences;

public class Store {
    public final SharedPreferences store;

    public Store(Context c) {
        store = c.getSharedPreferences("tokens", 0);
    }

    // One token per subtype and sender.
    public static String createTokenKey(String subtype, String sender) {
        return subtype + "|" + sender;
    }
}
