/*
 * Builds one of several session-related objects on demand, chosen by the kind fixed at
 * construction. Each call to get reads the two injected providers again and casts their results to
 * whatever that branch needs, so the same two providers mean different things for each kind. Kind
 * 0 assembles a data store from a serializer, a migration wrapper, a scope over the blocking
 * dispatcher and a lazily computed file. Kinds 1 to 3 pass the two provider values straight into
 * one constructor, and any other kind builds a gateway.
 */
package app.callbacks2

import android.content.Context
import app.coroutines.ScopeFactory
import app.flags.DataMigrations
import app.inject.Provider2
import app.inject.ProviderRef
import app.remoteconfig.RemoteConfigValues
import app.remoteconfig.SessionConfigRepo
import app.remoteconfig.SessionGateway
import app.remoteconfig.SessionOutcome
import kotlin.coroutines.CoroutineContext

class CoreServiceFactory(
    @JvmField val contextProvider: ProviderRef,
    @JvmField val dispatcherProvider: ProviderRef,
    @JvmField val kind: Int,
) : Provider2 {
    /**
     * If the providers supplied do not hold the types a kind expects, the cast in that branch
     * throws ClassCastException.
     */
    override fun get(): Any? {
        when (kind) {
            0 -> {
                val context = contextProvider.get() as android.content.Context
                val blockingDispatcher = dispatcherProvider.get() as kotlin.coroutines.CoroutineContext
                // The file comes from LazyValueFactory kind 0, which resolves
                // "firebaseSessions/sessionConfigsDataStore.data" and calls ensureParentDirectory
                // on it before returning it.
                return DownloadRequest.createDataStore(
                    SessionOutcome.serializer,
                    DataMigrations(
                        MultiFunction(
                            0,
                        ),
                    ),
                    ScopeFactory.createScope(
                        blockingDispatcher,
                    ),
                    LazyValueFactory(
                        context,
                        0,
                    ),
                )
            }
            1 -> {
                return SessionLocalStore(
                    contextProvider.get() as Context,
                    dispatcherProvider.get() as TimeProvider,
                )
            }
            2 -> {
                return SessionCoordinator(
                    contextProvider.get() as SessionConfigStore,
                    dispatcherProvider.get() as TimeProvider,
                )
            }
            3 -> {
                return SessionConfigRepo(
                    contextProvider.get() as RemoteConfigValues,
                    dispatcherProvider.get() as RemoteConfigValues,
                )
            }
            else -> {
                val configsClient = contextProvider.get() as ConfigSource
                // This branch does not call get on the dispatcher provider; it casts the provider
                // itself to RemoteValue and reads its value, so only a RemoteValue provider works
                // here.
                return SessionGateway(configsClient, (dispatcherProvider as RemoteValue).value as CoroutineContext)
            }
        }
    }
}
