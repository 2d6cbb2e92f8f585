/*
 * Builds an object from one injected provider, chosen by kind, and reads the provider on every
 * get. Kind 0 registers a FirebaseAppHandle through SessionRegistrar, kind 1 wraps a
 * SessionCoordinator in a SessionDataSerializer, and any other kind wraps a SettingsStore in a
 * SettingsRepository.
 */
package app.callbacks2

import app.inject.Provider2
import app.inject.ProviderRef
import timestamp.FirebaseAppHandle

class ServiceProvider(
    @JvmField val provider: ProviderRef,
    @JvmField val kind: Int,
) : Provider2 {
    override fun get(): Any? {
        when (kind) {
            0 -> {
                val firebaseApp = provider.get() as FirebaseAppHandle
                return SessionRegistrar.registrar(firebaseApp)
            }
            1 -> {
                val sessionCoordinator = provider.get() as SessionCoordinator
                return SessionDataSerializer(sessionCoordinator)
            }
            else -> {
                val musicCardViewHolder = provider.get() as SettingsStore
                return SettingsRepository(musicCardViewHolder)
            }
        }
    }
}
