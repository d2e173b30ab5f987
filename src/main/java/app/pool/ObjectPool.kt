/*
 * Holds up to max reusable objects as a stack: release pushes at index size, and acquire pops the
 * newest one.
 */
package app.pool

import pooled.PooledItem

open class ObjectPool(
  // maximum pool size
  max: Int
) {

  init {
    if (max <= 0) {
      throw IllegalArgumentException("The max pool size must be > 0")
    }
  }

  val pool: Array<Any?> = arrayOfNulls(max)

  var size = 0

  constructor() : this(256)

  /**
   * Returns null when empty, and clears the popped slot so the pool no longer refers to the
   * object.
   */
  open fun acquire(): Any? {
    if (size > 0) {
      val last = size - 1
      val res = pool[last] as Any
      pool[last] = null // clear reference
      size--
      return res
    }
    return null
  }

  open fun release(instance: PooledItem) {
    if (size < pool.size) {
      pool[size] = instance
      size++
    }
  }

  /**
   * Throws if this exact instance is already pooled; otherwise pushes it, or returns false when
   * the pool is full.
   */
  open fun releaseIfNotPooled(instance: Any): Boolean {
    pool.take(size).any { pooled -> pooled === instance }.let { contains ->
      if (contains) {
        throw IllegalStateException("Already in the pool!")
      }
    }
    if (size < pool.size) {
      pool[size] = instance
      size++
      return true
    }
    return false
  }
}
