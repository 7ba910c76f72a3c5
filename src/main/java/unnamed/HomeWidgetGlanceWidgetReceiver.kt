package unnamed

import android.appwidget.AppWidgetManager
import android.content.Context
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.GlanceAppWidgetManager
import androidx.glance.appwidget.GlanceAppWidgetReceiver
import androidx.glance.appwidget.state.updateAppWidgetState
import kotlinx.coroutines.runBlocking

/**
 * Abstract class definition of an Android [GlanceAppWidgetReceiver] receiver class.
 * On every update it refreshes the stored state and the content of the given app widgets.
 */
abstract class HomeWidgetGlanceWidgetReceiver<T : GlanceAppWidget> : GlanceAppWidgetReceiver() {

    /**
     * Overridden function from the [GlanceAppWidgetReceiver] class.
     * Updates the app widgets whose ids are given in [appWidgetIds].
     * @param context the context the receiver runs in
     * @param appWidgetManager ref to a Java [AppWidgetManager] instance
     * @param appWidgetIds ids of the app widgets to update
     */
    override fun onUpdate(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetIds: IntArray) {
        // Runs the base receiver's update handling before the per-widget refresh below.
        super.onUpdate(context, appWidgetManager, appWidgetIds)
        // onUpdate cannot suspend, so runBlocking holds the broadcast thread until every listed
        // widget has been refreshed, one after another.
        runBlocking {
            for (appWidgetId in appWidgetIds) {
                // Throws if the id doesn't belong to a known app widget
                val glanceId = GlanceAppWidgetManager(context).getGlanceIdBy(appWidgetId)
                // The identity transform stores nothing new; the stored values stay as they are.
                updateAppWidgetState(
                    context = context,
                    definition = HomeWidgetGlanceStateDefinition(),
                    glanceId = glanceId,
                    updateState = { it }) // Leave the state unchanged
                // Redraws this widget with the content provideGlance builds from the current
                // preferences.
                glanceAppWidget.update(context, glanceId)
            }
        }
    }
}
