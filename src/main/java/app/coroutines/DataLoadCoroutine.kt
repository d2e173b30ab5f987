/*
 * Passes load straight to the SyncRepository's client and returns what that call returns.
 */
package app.coroutines

class DataLoadCoroutine(private val owner: SyncRepository) {

    suspend fun load() = owner.client.load()

}
