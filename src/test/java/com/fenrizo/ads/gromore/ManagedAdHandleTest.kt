/*
 * Checks that ManagedAdHandle runs its action on every destroy() call, not only the first.
 */
package com.fenrizo.ads.gromore

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/**
 * The rule the show entry points rest on: every destroy() runs the action again, so an ad that
 * finishes loading after the first destroy is freed by the second.
 */
class ManagedAdHandleTest {

    @Test
    fun everyDestroyRunsTheAction() {
        var freed = 0
        val handle = ManagedAdHandle { freed++ }
        handle.destroy()
        assertTrue(handle.isDestroyed)
        // The second call is not skipped, although isDestroyed is already true.
        handle.destroy()
        assertEquals(2, freed)
    }
}
