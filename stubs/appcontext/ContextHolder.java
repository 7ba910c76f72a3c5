// Stand-in for the plug-ins' application-context holder.
package appcontext;

import android.content.Context;

public class ContextHolder {
    public static Context applicationContext;
}
