package app.premium

import app.beats.BeatCustomDao
import app.binding.ResourceBinder
import app.context.HostContext
import app.core.AppInjector
import app.inject.LazyProvider
import app.mixes.MixDao
import app.scope.ScopeCallback
import app.scope.ScopeHolder
import app.service.ServiceBinder
import app.session2.SessionCustomDao
import app.tasks.AppUtils
import com.google.android.gms.internal.play_billing.g1_2
import com.project.rbxproject.room.Mixes.MixDatabase
import com.project.rbxproject.room.ROOMSession.SessionCustomDatabase
import com.project.rbxproject.room.ROOMcustom.BeatCustomDatabase

/**
 * Each provider below is bound to a fixed index, and that index decides what it yields.
 * Declaration order does not match index order, so reordering these fields changes nothing, but
 * changing an index does.
 */
class DaoProvider(private val host: HostContext) :
    AppInjector,
    ComponentEntryPoint,
    ServiceBinder,
    ScopeHolder,
    ScopeCallback,
    ResourceBinder {

    private val self = this

    // Providers are keyed by their binding index.
    private val lazy1 = g1_2.f(this, 1)
    private val lazy0 = g1_2.f(this, 0)
    private val lazy3 = g1_2.f(this, 3)
    private val lazy2 = g1_2.f(this, 2)
    private val lazy4 = g1_2.f(this, 4)
    /**
     * Index 7 must yield a SessionCustomDatabase. sessionCustomDao2 casts it, so a different
     * binding fails with ClassCastException only when that method first runs.
     */
    private val sessionDatabaseLazy = g1_2.f(this, 7)
    private val lazy6 = g1_2.f(this, 6)
    private val lazy8 = g1_2.f(this, 8)
    private val lazy5 = g1_2.f(this, 5)
    private val lazy9 = g1_2.f(this, 9)
    private val lazy11 = g1_2.f(this, 11)
    private val lazy10 = g1_2.f(this, 10)
    private val lazy12 = g1_2.f(this, 12)
    private val lazy14 = g1_2.f(this, 14)
    private val lazy15 = g1_2.f(this, 15)
    private val lazy13 = g1_2.f(this, 13)
    private val lazy16 = g1_2.f(this, 16)
    private val lazy18 = g1_2.f(this, 18)
    private val lazy20 = g1_2.f(this, 20)
    private val lazy19 = g1_2.f(this, 19)
    private val lazy22 = g1_2.f(this, 22)
    private val lazy21 = g1_2.f(this, 21)
    private val lazy24 = g1_2.f(this, 24)
    private val lazy23 = g1_2.f(this, 23)
    private val lazy26 = g1_2.f(this, 26)
    /**
     * From index 25 on, providers are built through LazyProvider.of with a LazyFactory instead of
     * g1_2.f. Indices 50 to 58 switch back to g1_2.f.
     */
    private val lazy25 = LazyProvider.of(LazyFactory(this, 25))
    private val lazy28 = LazyProvider.of(LazyFactory(this, 28))
    private val lazy27 = LazyProvider.of(LazyFactory(this, 27))
    private val lazy30 = LazyProvider.of(LazyFactory(this, 30))
    private val lazy29 = LazyProvider.of(LazyFactory(this, 29))
    private val lazy17 = LazyProvider.of(LazyFactory(this, 17))
    private val lazy32 = LazyProvider.of(LazyFactory(this, 32))
    private val lazy31 = LazyProvider.of(LazyFactory(this, 31))
    private val lazy33 = LazyProvider.of(LazyFactory(this, 33))
    private val lazy34 = LazyProvider.of(LazyFactory(this, 34))
    /**
     * Index 36 must yield a BeatCustomDatabase, and index 38 a MixDatabase. The companion methods
     * cast to those types.
     */
    private val beatDatabaseLazy = LazyProvider.of(LazyFactory(this, 36))
    private val lazy35 = LazyProvider.of(LazyFactory(this, 35))
    private val mixDatabaseLazy = LazyProvider.of(LazyFactory(this, 38))
    private val lazy37 = LazyProvider.of(LazyFactory(this, 37))
    private val lazy41 = LazyProvider.of(LazyFactory(this, 41))
    private val lazy40 = LazyProvider.of(LazyFactory(this, 40))
    private val lazy39 = LazyProvider.of(LazyFactory(this, 39))
    private val lazy42 = LazyProvider.of(LazyFactory(this, 42))
    private val lazy43 = LazyProvider.of(LazyFactory(this, 43))
    private val lazy44 = LazyProvider.of(LazyFactory(this, 44))
    private val lazy46 = LazyProvider.of(LazyFactory(this, 46))
    private val lazy45 = LazyProvider.of(LazyFactory(this, 45))
    private val lazy47 = LazyProvider.of(LazyFactory(this, 47))
    private val lazy49 = LazyProvider.of(LazyFactory(this, 49))
    private val lazy48 = LazyProvider.of(LazyFactory(this, 48))
    private val lazy50 = g1_2.f(this, 50)
    private val lazy51 = g1_2.f(this, 51)
    private val lazy52 = g1_2.f(this, 52)
    private val lazy53 = g1_2.f(this, 53)
    private val lazy54 = g1_2.f(this, 54)
    private val lazy56 = g1_2.f(this, 56)
    private val lazy55 = g1_2.f(this, 55)
    private val lazy57 = g1_2.f(this, 57)
    private val lazy58 = g1_2.f(this, 58)

    companion object {
        @JvmStatic
        fun beatCustomDao2(provider: DaoProvider): BeatCustomDao {
            val database = provider.beatDatabaseLazy.get() as BeatCustomDatabase
            val dao = database.beatCustomDao()
            AppUtils.requireNonNullResult(dao)
            return dao
        }

        @JvmStatic
        fun mixDao(provider: DaoProvider): MixDao {
            val database = provider.mixDatabaseLazy.get() as MixDatabase
            val dao = database.mixDao()
            AppUtils.requireNonNullResult(dao)
            return dao
        }

        @JvmStatic
        fun sessionCustomDao2(provider: DaoProvider): SessionCustomDao {
            val database = provider.sessionDatabaseLazy.get() as SessionCustomDatabase
            val dao = database.sessionCustomDao()
            AppUtils.requireNonNullResult(dao)
            return dao
        }
    }
}
