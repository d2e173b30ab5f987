/*
 * Separates the sync wrappers from the network. A repository exposes one SyncClient, and the
 * wrappers forward its load, save and link calls as given.
 */
package app.coroutines

import android.net.Uri
import android.view.InputEvent

/**
 * Gives the sync wrappers their client; the caller that owns the connection hands it in.
 */
interface SyncRepository {
    val client: SyncClient
}

/**
 * The sync operations that the wrappers hand on unchanged.
 */
interface SyncClient {
    suspend fun load(): Any?

    suspend fun save(uri: Uri)

    suspend fun link(uri: Uri, event: InputEvent)
}
