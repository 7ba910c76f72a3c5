package unnamed

import android.content.SharedPreferences

/** The widget's state: the HomeWidgetPreferences it reads while composing. */
class HomeWidgetGlanceState(val prefs: SharedPreferences)
