// Members of app.session2.SessionCustomDao (the R8-merged class in src/main/java/app/session2/SessionCustomDao.kt)
// that are kept here, out of the build: nothing in the project calls them, and they call the internals of
// libraries the build does not have (kind 1: Paging's cached event flow, I1/J8 lambdas; kind 8: Lottie's font
// assets, o2.i_2 and v2.b_2; kind 9: SavedStateHandle's provider G1.p_2; schedule: the data-transport runtime,
// e3/h3/m3). Move them back into the class when those classes exist.
package app.session2

// class SessionCustomDao {
    /**
     * The initial state is copied, so later writes do not touch the caller's map.
     */
    constructor(initialState: Map<String, Any?>) {
        kind = 9
        database = initialState.toMutableMap()
        insertionAdapter = LinkedHashMap<Any?, Any?>()
        converters = LinkedHashMap<Any?, Any?>()
        sharedStatement = LinkedHashMap<Any?, Any?>()
        updateAdapter = G1.p_2(5, this)
    }

    /**
     * Assets can only be read through a View's context; any other callback leaves them null.
     */
    constructor(callback: Drawable.Callback?) {
        kind = 8
        database = o2.i_2(0)
        insertionAdapter = HashMap<Any?, Any?>()
        converters = HashMap<Any?, Any?>()
        updateAdapter = ".ttf"
        if (callback !is View) {
            v2.b_2.b("LottieDrawable must be inside of a view for images to work.")
            sharedStatement = null
        } else {
            sharedStatement = callback.context.assets
        }
    }

    constructor(src: J8.g_2, scope: t0.a_2) {
        kind = 1
        database = B1.G_2()
        val sharedSource = J8.c0_2.a(1, Int.MAX_VALUE, I8.a_2.SUSPEND)
        insertionAdapter = sharedSource
        val onSubscription = I1.n_2(this, null)
        converters = J8.u0_2(sharedSource, onSubscription)
        val job = G8.D_2.r(scope, null, G8.B_2.LAZY, I1.m_2(src, this, null), 1)
        job.l(D6.s_2(15, this))
        sharedStatement = job
        val downstream = I1.k(this, null)
        updateAdapter = J7.O_2(downstream)
    }

    /**
     * A null transport name or transformer throws NullPointerException; the encoding may be null.
     */
    fun schedule(event: e3.a_2, callback: e3.f_2) {
        val context = database as h3.i_2
        val transportName = insertionAdapter as String?
            ?: throw NullPointerException("Null transportName")
        val transformer = sharedStatement as e3.d_2?
            ?: throw NullPointerException("Null transformer")
        val encoding = converters as e3.b_2?
        val runtime = updateAdapter as h3.p_2
        val eventContext = context.b(event.b)
        val builder = C0.D_2()
        builder.f = HashMap<Any?, Any?>()
        builder.d = runtime.a.c()
        builder.e = runtime.b.c()
        builder.a = transportName
        builder.c = h3.k(encoding, transformer.apply(event.a) as ByteArray)
        builder.b = null
        val encodedEvent = builder.b()
        val scheduler = runtime.c as m3.a_2
        scheduler.b.execute(com.appsflyer.internal.r_2(scheduler, eventContext, callback, encodedEvent, 1))
    }
// }
