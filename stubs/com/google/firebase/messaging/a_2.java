// Stand-in for the messaging service's token store.
package com.google.firebase.messaging;

import android.content.Context;
import android.content.SharedPreferences;

public class a_2 {
    public final SharedPreferences a;

    public a_2(Context c) {
        a = c.getSharedPreferences("tokens", 0);
    }

    // One token per subtype and sender.
    public static String a(String subtype, String sender) {
        return subtype + "|" + sender;
    }
}
