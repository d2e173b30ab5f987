/*
 * Checks that the three sync wrappers forward calls to the repository's client without changing
 * anything. A fake client records each call in order: a marker for load, the Uri for save and the
 * event for link. The test expects load's return value back and exactly those three entries in
 * that order.
 */
package app.coroutines

import android.net.Uri
import android.os.SystemClock
import android.view.InputEvent
import android.view.MotionEvent
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Robolectric supplies the Android classes that Uri.parse and MotionEvent.obtain need in a JVM
 * test.
 */
@RunWith(RobolectricTestRunner::class)
class SyncWrappersTest {
    @Test
    fun wrappersHandOnToTheGivenClient() = runBlocking {
        val calls = mutableListOf<Any>()
        val owner = object : SyncRepository {
            override val client = object : SyncClient {
                override suspend fun load(): Any? = "datos".also { calls += "load" }
                override suspend fun save(uri: Uri) {
                    calls += uri
                }

                override suspend fun link(uri: Uri, event: InputEvent) {
                    calls += event
                }
            }
        }
        val uri = Uri.parse("content://registro/1")
        val event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 1f, 1f, 0)
        assertEquals("datos", DataLoadCoroutine(owner).load())
        SaveConfirmCoroutine().saveUri(owner, uri)
        UserLinkCoroutine().linkEvent(owner, uri, event)
        assertEquals(listOf("load", uri, event), calls)
    }
}
