// Stand-in for the UI engine's host activity (a host program, not rebuilt here).
package embedding;

import android.app.Activity;

public class HostActivity extends Activity {
}
