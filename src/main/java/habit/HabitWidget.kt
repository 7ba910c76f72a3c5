/*
 * Renders a home-screen widget that lists habits stored in shared preferences, each with a
 * checkbox showing whether it was completed today. provideGlance reads the current state through
 * HomeWidgetGlanceStateDefinition and hands it to renderContent. renderContent splits a delimited
 * list of names, then looks up each name's own preference entry to choose its checkbox. The whole
 * widget and every row open MainActivity when tapped.
 */
package habit

import android.content.Context
import android.content.Intent
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import com.aniketpriyadarshi.habitwise.MainActivity
import androidx.glance.GlanceId
import androidx.glance.GlanceModifier
import androidx.glance.GlanceTheme
import androidx.glance.Image
import androidx.glance.ImageProvider
import androidx.glance.action.clickable
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.action.actionStartActivity
import androidx.glance.appwidget.components.Scaffold
import androidx.glance.appwidget.cornerRadius
import androidx.glance.appwidget.lazy.LazyColumn
import androidx.glance.appwidget.lazy.items
import androidx.glance.appwidget.provideContent
import androidx.glance.currentState
import androidx.glance.layout.Box
import androidx.glance.layout.Row
import androidx.glance.layout.fillMaxSize
import androidx.glance.layout.fillMaxWidth
import androidx.glance.layout.padding
import androidx.glance.state.GlanceStateDefinition
import androidx.glance.text.Text
import androidx.glance.text.TextStyle
import unnamed.HomeWidgetGlanceState
import unnamed.HomeWidgetGlanceStateDefinition
import java.time.LocalDate
import java.time.format.DateTimeFormatter

class HabitWidget : GlanceAppWidget() {

    /**
     * Overridden [stateDefinition] property.
     * Defines which [GlanceStateDefinition] stores the state of this [GlanceAppWidget];
     * here it is the [HomeWidgetGlanceStateDefinition], which reads the widget information
     * from the app's shared preferences.
     */
    override val stateDefinition: GlanceStateDefinition<*>
        get() = HomeWidgetGlanceStateDefinition()

    /**
     * The content lambda gets its state from currentState(), which is loaded through the
     * stateDefinition above, so both must use the same state type.
     */
    override suspend fun provideGlance(context: Context, id: GlanceId) {
        provideContent {
            renderContent(context, currentState())
        }
    }

    @Composable
    private fun renderContent(context: Context, currentState: HomeWidgetGlanceState) {
        // Both the name list and each habit's completion entry are read from this one
        // SharedPreferences instance.
        val prefs = currentState.prefs

        // Get the stored habit names
        var habitNames = prefs.getString("habit_names", "") ?: ""

        // Split the habit names on their delimiter
        val habitStrings = habitNames.split("!t#jf\$^fjflja").toMutableList()

        // Remove the last element, as this was an excess "append" character
        if (habitStrings.isNotEmpty()) {
            // Each name is stored followed by the delimiter, so the split leaves an empty last
            // element: "A<d>B<d>" gives ["A","B",""] and then ["A","B"]. An empty stored string
            // gives [""], which becomes an empty list, so no rows are drawn.
            habitStrings.removeAt(habitStrings.lastIndex)
        }

        // Prepare an intent for onclick actions
        val intent = Intent(context, MainActivity::class.java)

        Box(
            modifier = GlanceModifier.fillMaxSize()
                .cornerRadius(16.dp)
                .clickable(actionStartActivity(intent))
        ) {
            Scaffold(
                titleBar = { Text(text = "Habits") },
                backgroundColor = GlanceTheme.colors.background
            ) {
                LazyColumn(
                    modifier = GlanceModifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp)
                ) {
                    // Render a cell for each habit; tapping it opens the app
                    items(habitStrings) { habit ->
                        // Stored as a completion flag followed by the date, e.g. "1dd-MM-yyyy"
                        val completedString = prefs.getString(habit, null)
                        // Today is read for each row while rendering, so a completion saved on an
                        // earlier day shows as unchecked.
                        val today = LocalDate.now()
                        // The first character is the flag and the rest is the date. A missing
                        // entry counts as not completed. A date not in dd-MM-yyyy form makes
                        // LocalDate.parse throw.
                        val completedForDay = if (completedString != null) {
                            val date = LocalDate.parse(
                                completedString.substring(1),
                                DateTimeFormatter.ofPattern("dd-MM-yyyy")
                            )
                            // The row is checked only if the flag is '1' and the date is today; a
                            // '0' flag with today's date stays unchecked.
                            completedString[0] == '1' && date == today
                        } else false

                        // These are built-in platform drawables, so the app supplies no icon
                        // resources.
                        val icon = if (completedForDay) {
                            android.R.drawable.checkbox_on_background
                        } else {
                            android.R.drawable.checkbox_off_background
                        }

                        // Each row starts the same activity as the outer box, so a tap anywhere
                        // opens the app.
                        Row(
                            modifier = GlanceModifier.fillMaxWidth()
                                .padding(vertical = 6.dp)
                                .clickable(actionStartActivity(intent))
                        ) {
                            Image(
                                provider = ImageProvider(icon),
                                contentDescription = if (completedForDay) "Checked" else "Unchecked",
                                modifier = GlanceModifier.padding(end = 12.dp)
                            )
                            Text(
                                text = habit,
                                style = TextStyle(color = GlanceTheme.colors.onSurface)
                            )
                        }
                    }
                }
            }
        }
    }


}
