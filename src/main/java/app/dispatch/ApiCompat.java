/*
 * Static pass-throughs for two platform builder calls: one creates a
 * PrecomputedText.Params.Builder from a text paint, and the other sets a JobInfo.Builder's
 * required network request.
 */
package app.dispatch;

import android.app.job.JobInfo;
import android.net.NetworkRequest;
import android.text.PrecomputedText;
import android.text.TextPaint;

public final class ApiCompat {
    public static PrecomputedText.Params.Builder createParamsBuilder(TextPaint textPaint) {
        return new PrecomputedText.Params.Builder(textPaint);
    }

    public static void setNetworkRequest(JobInfo.Builder builder, NetworkRequest networkRequest) {
        builder.setRequiredNetwork(networkRequest);
    }
}
