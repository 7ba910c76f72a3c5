/*
 * Glance modifier element that wraps a SemanticsConfiguration and is compared by that
 * configuration's equality.
 */
package semantics

import androidx.glance.GlanceModifier
import androidx.glance.semantics.SemanticsConfiguration

data class SemanticsModifier(val configuration: SemanticsConfiguration) : GlanceModifier.Element {

    }
