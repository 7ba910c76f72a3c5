/*
 * Exercises the habit widget end to end under Robolectric. Each test binds a new widget id, writes
 * habits into HomeWidgetPreferences, sends the update broadcast and reads back what the widget
 * shows. texts flattens the rendered views into strings in layout order, taking list rows from the
 * adapter and images by their content description. find returns the first view, depth first, that
 * passes a test. Habit names are stored with D after each one, and each habit's value is a status
 * digit followed by a dd-MM-yyyy date.
 */
package habit

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProviderInfo
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.TextView
import androidx.work.Configuration
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import com.aniketpriyadarshi.habitwise.MainActivity
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import unnamed.HomeWidgetGlanceState
import unnamed.HomeWidgetGlanceStateDefinition
import java.time.Duration
import java.time.LocalDate
import java.time.format.DateTimeFormatter

@RunWith(RobolectricTestRunner::class)
class HabitWidgetTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    private val manager = AppWidgetManager.getInstance(context)
    private val prefs = context.getSharedPreferences("HomeWidgetPreferences", Context.MODE_PRIVATE)
    // Glance keeps its sessions by widget id across tests, so each test binds a new id.
    private val widget = ++lastWidget

    @Before
    fun bindWidget() {
        // Robolectric runs no startup providers: start WorkManager, on which Glance's sessions run.
        val configuration = Configuration.Builder().build()
        WorkManagerImpl.setDelegate(WorkManagerImpl(context, configuration, WorkManagerTaskExecutor(configuration.taskExecutor)))
        val info = AppWidgetProviderInfo()
        info.provider = ComponentName(context, HabitWidgetReceiver::class.java)
        shadowOf(manager).addBoundWidget(widget, info)
        // Views are rebuilt on every update, so each read sees the latest render.
        shadowOf(manager).setAlwaysRecreateViewsDuringUpdate(true)
    }

    /** Sends APPWIDGET_UPDATE as the launcher does; returns the widget's texts once they are [expected] or time runs out. */
    private fun update(expected: List<String>): List<String> {
        context.sendBroadcast(Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
            .setComponent(ComponentName(context, HabitWidgetReceiver::class.java))
            .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, intArrayOf(widget)))
        var shown = emptyList<String>()
        // Rendering runs through WorkManager rather than the broadcast itself, so the main looper
        // is idled and the view polled until it matches or 30 seconds pass. The last texts read
        // are returned either way, so a failing assertion shows them.
        val end = System.currentTimeMillis() + 30_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            shown = shadowOf(manager).getViewFor(widget)?.let { texts(it) } ?: emptyList()
            if (shown == expected) break
            Thread.sleep(20)
        }
        return shown
    }

    /**
     * Rows are asked of the adapter with no view to reuse, so the rows count even before the list
     * is laid out.
     */
    private fun texts(view: View): List<String> = when (view) {
        is AdapterView<*> -> (0 until view.adapter.count).flatMap { texts(view.adapter.getView(it, null, view)) }
        is TextView -> listOf(view.text.toString())
        is ImageView -> listOfNotNull(view.contentDescription?.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Suppress("UNCHECKED_CAST")
    private fun <T : View> find(view: View, match: (View) -> Boolean): T? = when {
        // The unchecked cast trusts match to accept only views of type T; a wrong T fails where
        // the caller uses the result.
        match(view) -> view as T
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it), match) }
        else -> null
    }

    @Test
    fun widgetShowsHabits() {
        // With no habits stored, the widget shows only its title.
        assertEquals(listOf("Habits"), update(listOf("Habits")))
        val today = LocalDate.now().format(DateTimeFormatter.ofPattern("dd-MM-yyyy"))
        // Run is 1 with today's date, so it shows Checked. Read is 1 with a past date, Swim has no
        // value and Yoga is 0 today, so all three show Unchecked.
        prefs.edit().putString("habit_names", "Run${D}Read${D}Swim${D}Yoga$D")
            .putString("Run", "1$today").putString("Read", "101-01-2020").putString("Yoga", "0$today").commit()
        // Each row gives its icon's description before its name.
        val expected = listOf("Habits", "Checked", "Run", "Unchecked", "Read", "Unchecked", "Swim", "Unchecked", "Yoga")
        assertEquals(expected, update(expected))
    }

    @Test
    fun tapsOpenApp() {
        prefs.edit().putString("habit_names", "Run$D").commit()
        update(listOf("Habits", "Unchecked", "Run"))
        val root = shadowOf(manager).getViewFor(widget)
        val app = shadowOf(RuntimeEnvironment.getApplication())
        // The first clickable view found depth first opens MainActivity.
        find<View>(root) { it.hasOnClickListeners() }!!.performClick()
        assertEquals(MainActivity::class.java.name, app.nextStartedActivity.component!!.className)
        // A row's tap needs the row laid out inside its list.
        root.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 600, 900)
        val list = find<AdapterView<*>>(root) { it is AdapterView<*> }!!
        // The first row's clickable view opens MainActivity too.
        find<View>(list.getChildAt(0)) { it.hasOnClickListeners() }!!.performClick()
        assertEquals(MainActivity::class.java.name, app.nextStartedActivity.component!!.className)
    }

    @Test
    fun appStarts() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertFalse(activity.isFinishing)
    }

    @Test
    fun stateReadsWidgetPreferences() = runBlocking {
        prefs.edit().putString("habit_names", "Run$D").commit()
        // The name passed to getDataStore plays no part here; the store reads
        // HomeWidgetPreferences.
        val store = HomeWidgetGlanceStateDefinition().getDataStore(context, "ignored")
        assertEquals("Run$D", store.data.first().prefs.getString("habit_names", null))
        val replacement = HomeWidgetGlanceState(prefs)
        // updateData gives back the very state its transform returns.
        assertSame(replacement, store.updateData { replacement })
    }

    companion object {
        /**
         * Shared across tests, so no widget id is ever reused.
         */
        var lastWidget = 0
        /**
         * Placed after each habit name in habit_names.
         */
        const val D = "!t#jf\$^fjflja"
    }
}
