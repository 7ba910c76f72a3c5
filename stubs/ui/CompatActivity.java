// Stand-in for the compat library's activity.
package ui;

import android.app.Activity;

public class CompatActivity extends Activity {
}
