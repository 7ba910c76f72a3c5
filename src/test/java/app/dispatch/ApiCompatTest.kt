/*
 * Checks under Robolectric that ApiCompat's helpers pass values through: a TextPaint given to the
 * params builder, and a network request set on a JobInfo builder, both come back out of what is
 * built.
 */
package app.dispatch

import android.app.job.JobInfo
import android.content.ComponentName
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.text.TextPaint
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ApiCompatTest {
    @Test
    fun paramsCarryThePaint() {
        val paint = TextPaint()
        paint.textSize = 42f
        // A delta of 0 demands exactly 42.
        assertEquals(42f, ApiCompat.createParamsBuilder(paint).build().textPaint.textSize, 0f)
    }

    @Test
    fun jobRequiresTheNetwork() {
        val request = NetworkRequest.Builder().addTransportType(NetworkCapabilities.TRANSPORT_WIFI).build()
        val builder = JobInfo.Builder(1, ComponentName("app", "app.Job"))
        ApiCompat.setNetworkRequest(builder, request)
        assertEquals(request, builder.build().requiredNetwork)
    }
}
