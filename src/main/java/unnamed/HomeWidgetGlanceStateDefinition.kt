package unnamed

import android.content.Context
import android.os.Environment
import androidx.datastore.core.DataStore
import androidx.glance.state.GlanceStateDefinition
import java.io.File

/**
 * State lives in the HomeWidgetPreferences shared preferences, not in a file of its own, so the
 * location returned below is never written to.
 */
class HomeWidgetGlanceStateDefinition : GlanceStateDefinition<HomeWidgetGlanceState> {

    /**
     * Overridden function for getting the storage location of the implemented [DataStore].
     * We just need to get the default data directory.
     */
    override fun getLocation(context: Context, fileKey: String): File = Environment.getDataDirectory()

    /**
     * Overridden function for returning the working [DataStore] for the app's custom AppWidget.
     * @param context The [Context] used to open the shared preferences.
     * @param fileKey Key to unique files for each GlanceStateDefinition if the state definition set them up.
     * (Not used here, as no files are used.)
     */
    override suspend fun getDataStore(context: Context, fileKey: String): DataStore<HomeWidgetGlanceState>
    {
        // Get a reference to the SharedPreferences instance
        val prefs = context.getSharedPreferences("HomeWidgetPreferences", Context.MODE_PRIVATE)
        // Each call wraps a new store around the same named preferences, so every store reads the
        // same values.
        return HomeWidgetGlanceDataStore(prefs)
    }
}
