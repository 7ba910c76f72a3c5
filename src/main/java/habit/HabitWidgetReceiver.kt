/*
 * Hands the habit widget's broadcasts to a HabitWidget, the Glance widget that draws it.
 */
package habit

import androidx.glance.appwidget.GlanceAppWidget
import unnamed.HomeWidgetGlanceWidgetReceiver

/** The habit widget's receiver, declared in the manifest. */
class HabitWidgetReceiver : HomeWidgetGlanceWidgetReceiver<HabitWidget>() {
    override val glanceAppWidget: GlanceAppWidget = HabitWidget()
}
