package unnamed

import android.content.SharedPreferences
import androidx.datastore.core.DataStore
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 * A [DataStore] that hands out [HomeWidgetGlanceState] objects backed by [SharedPreferences].
 *
 * @property prefs [SharedPreferences] instance provided by the [HomeWidgetGlanceStateDefinition].
 */
class HomeWidgetGlanceDataStore(private val prefs: SharedPreferences) : DataStore<HomeWidgetGlanceState> {

    /**
     * Overridden function to conform to the implemented [DataStore] interface.
     * Calls the specified [transform] lambda method with a [HomeWidgetGlanceState] built from
     * [prefs] and returns its result.
     */
    override suspend fun updateData(transform: suspend (t: HomeWidgetGlanceState) -> HomeWidgetGlanceState): HomeWidgetGlanceState
    {
        // Nothing is persisted here: whatever transform returns goes straight back to the caller,
        // so any lasting change has to be made through prefs.
        val updateFunc = transform(HomeWidgetGlanceState(prefs))
        return updateFunc
    }

    /**
     * Returns a [Flow] that emits a single [HomeWidgetGlanceState] built from [prefs].
     */
    override val data: Flow<HomeWidgetGlanceState>
        get() = flow {
            // Each collection builds a fresh state and emits once, so later preference changes are
            // not emitted.
            emit(HomeWidgetGlanceState(prefs))
        }
}
