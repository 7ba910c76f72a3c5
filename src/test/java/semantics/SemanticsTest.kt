/*
 * Checks that ListMerger joins two lists into a new one, leaving both inputs as they were. It also
 * checks that SemanticsModifier attaches to a GlanceModifier, equals another modifier built on the
 * same configuration, and differs from one built on a new configuration.
 */
package semantics

import androidx.glance.GlanceModifier
import androidx.glance.semantics.SemanticsConfiguration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test

class SemanticsTest {
    @Test
    fun listMergerJoinsWithoutChangingInputs() {
        val first = listOf<Any?>("a", null)
        val second = listOf<Any?>("b", "c")
        assertEquals(listOf("a", null, "b", "c"), SemanticsKeys.ListMerger(first, second))
        assertEquals(listOf("a", null), first)
        assertEquals(listOf("b", "c"), second)
        // With a null first list, the second list itself is returned.
        assertSame(second, SemanticsKeys.ListMerger(null, second))
    }

    @Test
    fun modifierAttachesAndComparesByConfiguration() {
        val configuration = SemanticsConfiguration()
        val modifier = SemanticsModifier(configuration)
        val attached = GlanceModifier.then(modifier)
        assertTrue(attached.any { it == modifier })
        assertEquals(modifier, SemanticsModifier(configuration))
        assertNotEquals(modifier, SemanticsModifier(SemanticsConfiguration()))
        // NullSupplier.NULL gives null.
        assertNull(NullSupplier.NULL())
    }
}
