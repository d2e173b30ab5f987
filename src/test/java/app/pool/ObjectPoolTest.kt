/*
 * Tests ObjectPool's capacity, order and duplicate checks. A capacity of 0 is refused. With
 * capacity 2, releasing a, b and c keeps a and b and drops c, and acquire returns the last one
 * kept, b. releaseIfNotPooled then adds c, throws for a because a is already pooled, and returns
 * false for b because the pool is full. acquire then gives c, then a, and leaves the pool empty.
 */
package app.pool

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import pooled.PooledItem

class ObjectPoolTest {
    private class Item : PooledItem

    @Test
    fun poolIsLastInFirstOutBoundedAndRefusesDuplicates() {
        assertThrows(IllegalArgumentException::class.java) { ObjectPool(0) }
        val pool = ObjectPool(2)
        val (a, b, c) = listOf(Item(), Item(), Item())
        assertNull(pool.acquire())
        pool.release(a)
        pool.release(b)
        pool.release(c)
        assertSame(b, pool.acquire())
        assertTrue(pool.releaseIfNotPooled(c))
        assertThrows(IllegalStateException::class.java) { pool.releaseIfNotPooled(a) }
        assertFalse(pool.releaseIfNotPooled(b))
        assertSame(c, pool.acquire())
        assertSame(a, pool.acquire())
        assertEquals(0, pool.size)
    }
}
