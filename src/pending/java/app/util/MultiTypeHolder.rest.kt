// Members of app.util.MultiTypeHolder (the R8-merged bag in src/main/java/app/util/MultiTypeHolder.kt) kept here,
// out of the build: nothing in the project calls them, and they are the merged copies of library internals that the
// real libraries hold themselves (NestedScrollView's differential fling target, ViewPager2's accessibility page
// command, FragmentManager's activity-result callback, ActionMenuView/Toolbar menu callbacks, Tink's engine factory,
// the instance-id task continuation, the media controller compat conversions, an HTTP/2 stream's request writer).
// They read private fields of those classes (mScroller, mLaunchedFragments, mMenuHostHelper, ...), so they cannot
// be compiled against the real libraries. The supertypes they implemented were:
//     R.h_2, Y4.g_2, W3.b_2, SessionReadyListener, f0_2, S.p_2, j4.h_2, f.b_2<Any?>, n.j
package app.util

import app.playback2.H_2
import app.playback2.L_2
import app.playback2.S_2

import o.f0_2

import Y7.a0_2

    constructor(ref: FragmentRef, holder: TaggedHolder) : this(15, holder) {
        ref.addListener(HolderCallback(this))
    }

    constructor(source: W3.h_2?) : this(2, Objects.requireNonNull(source))

    constructor(view: TextView) : this(23, k0.g_2(view))

    /**
     * Returns false for a zero velocity, so no fling starts and the caller treats the fling as not
     * handled. Otherwise j() first aborts any running scroller animation, then the fling starts
     * with the velocity truncated to an Int (1234.7f becomes 1234) and the method reports true.
     */
    override fun a(velocity: Float): Boolean {
        if (velocity == 0.0f) {
            return false
        }
        j()
        (target as NestedScrollView).j(velocity.toInt())
        return true
    }

    override fun b(view: View): Boolean {
        // The next page is computed from the ViewPager2 passed in (current item 2 gives 3) but
        // applied to the one held by the target. The smooth scroll happens only while its L flag
        // is set, yet the command always reports true.
        val item = (view as ViewPager2).currentItem + 1
        val viewPager = (target as x7.e_2).d as ViewPager2
        if (viewPager.L) {
            viewPager.d(item, true)
        }
        return true
    }

    /**
     * Answers the most recent launch, because pollLast takes the newest queued entry. If the queue
     * is empty, or no fragment matches the stored id, it logs a warning and drops the result.
     * Otherwise the fragment receives the stored request code together with the result's two
     * fields.
     */
    override fun c(result: Any?) {
        val activityResult = result as f.a_2
        val fragmentManager = target as S_2
        val info = fragmentManager.G.pollLast() as L_2?
        if (info == null) {
            Log.w("FragmentManager", "No Activities were started for result for $this")
            return
        }
        val who = info.d
        val fragment = fragmentManager.c.g(who)
        if (fragment == null) {
            Log.w("FragmentManager", "Activity result delivered for unknown Fragment $who")
            return
        }
        fragment.G(info.e, activityResult.d, activityResult.e)
    }

    /**
     * Only kind 27 handles a selection. Its providers are asked in list order, and the first one
     * whose p() returns true stops the loop and makes the result true. A missing listener, no
     * provider claiming the item, or any other kind all give false.
     */
    override fun d(menu: n.l_2, item: MenuItem): Boolean {
        when (kind) {
            27 -> {
                val listener = (target as ActionMenuView).T
                if (listener != null) {
                    // Let the toolbar's registered menu providers handle the selection.
                    for (provider in ((listener as S3.R1_2).e as Toolbar).d0.i as CopyOnWriteArrayList<*>) {
                        if ((provider as H_2).a.p()) {
                            return true
                        }
                    }
                    return false
                }
                return false
            }
            else -> return false
        }
    }


    /**
     * For kind 27 the call is forwarded to the optional O callback. For any other kind the target
     * is a Toolbar, and every menu provider's t() runs only when the presenter is null or its e()
     * returns false.
     */
    override fun g(menu: n.l_2) {
        when (kind) {
            27 -> {
                (target as ActionMenuView).O?.g(menu)
            }
            else -> {
                val toolbar = target as Toolbar
                val presenter = toolbar.d.N
                if (presenter == null || !presenter.e()) {
                    for (provider in toolbar.d0.i as CopyOnWriteArrayList<H_2>) {
                        provider.a.t()
                    }
                }
            }
        }
    }

    /**
     * Builds the list from only the named providers that are installed, keeping the array's order;
     * if only one is present, the list has one entry. The first provider whose factory call
     * succeeds wins. When every attempt throws, or none is installed, the final factory.h(null)
     * call decides the result, and its exception propagates.
     */
    @Throws(NoSuchAlgorithmException::class, NoSuchPaddingException::class)
    override fun getInstance(): Any? {
        val providerNames = arrayOf("GmsCore_OpenSSL", "AndroidOpenSSL")
        val providers = ArrayList<Provider>()
        for (name in providerNames) {
            val provider = Security.getProvider(name)
            if (provider != null) {
                providers.add(provider)
            }
        }
        var firstError: Exception? = null
        val factory = target as Y4.i_2
        // Preferred providers first, then the platform default.
        for (provider in providers) {
            try {
                return factory.h(provider)
            } catch (ex: Exception) {
                if (firstError == null) {
                    firstError = ex
                }
            }
        }
        return factory.h(null)
    }

    override fun h(): Float {
        // The scroll factor is negated, so the sign this caller sees is the opposite of the view's
        // own.
        return -(target as NestedScrollView).getVerticalScrollFactorCompat()
    }


    override fun j() {
        (target as NestedScrollView).v.abortAnimation()
    }

    /**
     * Looks the value up in two levels: the descriptor selects an inner map, and the key selects
     * the value in it. A missing inner map and a missing key both give null.
     */
    fun getCached(descriptor: T8.f_2, key: X8.n_2): Any? {
        val cache = (target as ConcurrentHashMap<*, *>)[descriptor] as Map<*, *>?
        val value = cache?.get(key)
        if (value == null) {
            return null
        }
        return value
    }


    fun getMetadataCompat(): MediaMetadataCompat? {
        val metadata = (target as android.support.v4.media.session.f_2).a.metadata
        if (metadata != null) {
            // Convert the framework metadata through a parcel.
            val parcel = Parcel.obtain()
            metadata.writeToParcel(parcel, 0)
            // Rewinds the parcel after writing, because createFromParcel reads from the current
            // position, which sits at the end of the written data.
            parcel.setDataPosition(0)
            val compat = MediaMetadataCompat.CREATOR.createFromParcel(parcel)
            parcel.recycle()
            // The compat copy keeps a reference to the framework metadata it came from.
            compat.e = metadata
            return compat
        }
        return null
    }

    /**
     * Asks the remote binder first when the token has one. If that call throws RemoteException, it
     * logs and falls back to converting the framework playback state. When that state is absent,
     * the method returns null.
     */
    fun getPlaybackStateCompat(): PlaybackStateCompat? {
        val controller = target as android.support.v4.media.session.f_2
        val token = controller.e
        if (token.a() != null) {
            try {
                return token.a().u()
            } catch (ex: RemoteException) {
                Log.e("MediaControllerCompat", "Dead object in getPlaybackState.", ex)
            }
        }
        val playbackState = controller.a.playbackState
        var compat: PlaybackStateCompat? = null
        if (playbackState != null) {
            val actions = q_2.j(playbackState)
            val customActions: ArrayList<PlaybackStateCompat.CustomAction?>?
            if (actions != null) {
                customActions = ArrayList(actions.size)
                // Null entries stay as null in the converted list, so every action keeps its
                // original index.
                for (item in actions) {
                    val customAction: PlaybackStateCompat.CustomAction?
                    if (item != null) {
                        val bundle = q_2.l(item)
                        p_2.l(bundle)
                        customAction = PlaybackStateCompat.CustomAction(
                            q_2.f(item),
                            q_2.o(item),
                            q_2.m(item),
                            bundle
                        )
                        customAction.w = item
                    } else {
                        customAction = null
                    }
                    customActions.add(customAction)
                }
            } else {
                customActions = null
            }
            val extras = r_2.a(playbackState)
            p_2.l(extras)
            compat = PlaybackStateCompat(
                q_2.r(playbackState),
                q_2.q(playbackState),
                q_2.i(playbackState),
                q_2.p(playbackState),
                q_2.g(playbackState),
                0,
                q_2.k(playbackState),
                q_2.n(playbackState),
                customActions,
                q_2.h(playbackState),
                extras
            )
            // The converted state keeps a reference to the framework object it was built from.
            compat.F = playbackState
        }
        return compat
    }


    @Throws(IOException::class)
    override fun n(task: Task<*>): Any {
        val bundle = task.j() as Bundle?
        if (bundle == null) {
            throw IOException("SERVICE_NOT_AVAILABLE")
        }
        val registrationId = bundle.getString("registration_id")
        if (registrationId != null) {
            return registrationId
        }
        val unregistered = bundle.getString("unregistered")
        if (unregistered != null) {
            return unregistered
        }
        val error = bundle.getString("error")
        if ("RST" == error) {
            throw IOException("INSTANCE_ID_RESET")
        }
        if (error != null) {
            throw IOException(error)
        }
        val text = bundle.toString()
        val length = text.length
        Log.w(
            "FirebaseInstanceId",
            g1_2.n(StringBuilder(length + 21), "Unexpected response: ", text),
            Throwable()
        )
        throw IOException("SERVICE_NOT_AVAILABLE")
    }

    /**
     * Wraps the handler in a FutureTask and hands it to the executor. The future is returned so
     * the caller can wait for the result or cancel the task.
     */
    fun submitTask(context: Context, name: String, holder: MultiTypeHolder): FutureTask<*> {
        val handler = AllQuotesUpdateHandler(context, name, holder, 0)
        val future = FutureTask(handler)
        (target as ExecutorService).execute(future)
        return future
    }

    override fun onSessionReady() {
        (target as SessionReadyCallback).invoke()
    }


    fun sendPayload(requestHeaders: a0_2?, requestBody: ByteArray?) {
        i8.b_2.c()
        val stream = target as b8.j
        // The path is "/" followed by the stream's name; with a body it becomes "/name?" followed
        // by the encoded bytes, and the stream's q flag is set.
        var path = "/" + (stream.j.v as String)
        if (requestBody != null) {
            // A request body is sent base64-encoded in the query string.
            stream.q = true
            path = path + "?" + T4.e_2.d.c(requestBody)
        }
        // Writes the headers while holding the lock on stream.n.w, so this write cannot interleave
        // with other writers that use the same lock.
        synchronized(stream.n.w) {
            b8.i_2.j(stream.n, requestHeaders, path)
        }
    }

