/*
 * Builds either the session data store or a SessionConfigs object, depending on kind. The three
 * injected providers change meaning from one kind to the other, and each one is read on every get.
 */
package app.callbacks2

import android.content.Context
import app.coroutines.ScopeFactory
import app.datastore.ConfigStore
import app.flags.DataMigrations
import app.inject.Provider2
import app.inject.ProviderRef
import app.remoteconfig.SessionConfigs
import kotlin.coroutines.CoroutineContext

class SessionServiceFactory(
    @JvmField val contextProvider: ProviderRef,
    @JvmField val dispatcherProvider: ProviderRef,
    @JvmField val serializerProvider: ProviderRef,
    @JvmField val kind: Int,
) : Provider2 {
    override fun get(): Any? {
        when (kind) {
            0 -> {
                val context = contextProvider.get() as Context
                val blockingDispatcher = dispatcherProvider.get() as CoroutineContext
                val serializer = serializerProvider.get() as SessionDataSerializer
                // The serializer is used both as the store's serializer and inside the
                // SwitchCallback migration. The store runs in a scope built on the blocking
                // dispatcher, and LazyValueFactory kind 1 supplies
                // "firebaseSessions/sessionDataStore.data" as its file.
                return DownloadRequest.createDataStore(
                    serializer,
                    DataMigrations(
                        SwitchCallback(
                            0,
                            serializer,
                        ),
                    ),
                    ScopeFactory.createScope(
                        blockingDispatcher,
                    ),
                    LazyValueFactory(
                        context,
                        1,
                    ),
                )
            }
            else -> {
                // In this branch the providers are read as a dispatcher, a session config store
                // and a config store, in that order, so they must be wired to match.
                val dispatcher = contextProvider.get() as CoroutineContext
                val sessionConfigStore = dispatcherProvider.get() as SessionConfigStore
                val configStore = serializerProvider.get() as ConfigStore
                return SessionConfigs(
                    dispatcher,
                    sessionConfigStore,
                    configStore,
                )
            }
        }
    }
}
