// Members of app.callbacks.CallbackDispatcher (the R8-merged class in src/main/java/app/callbacks/CallbackDispatcher.kt)
// that are kept here, out of the build: they are the merged bodies of library internals (media3 track and
// playback-stats listeners, Firestore's client builder, query/document wrappers and index backfiller, Firebase
// component providers, Lottie's relative sizes) that the build does not have under these names; no project screen
// uses them (TaggedRunnable kind 27 hands the backfiller to get()). Move them back into the class, with their
// supertypes D0.v_2, e3.d_2, r4.k, C0.l_2, A4.m_2, W3.b_2, Y5.r_2, e6.a_2, P0.n_2, Y5.t_2, when those exist.
package app.callbacks

// class CallbackDispatcher {
    constructor(unused: H0.a_2, target: Any, kind: Int) : this(kind, target)

    /**
     * Kind 0 passes the timestamp and data to U0.b_2.d, and every other kind passes them to
     * U0.b_2.e. Both calls also get field c of the B1.F_2 target, so the target must be a B1.F_2
     * whatever the kind.
     */
    override fun a(timestamp: Long, data: C0.w_2) {
        when (kind) {
            0 -> U0.b_2.d(timestamp, data, (target as B1.F_2).c)
            else -> U0.b_2.e(timestamp, data, (target as B1.F_2).c)
        }
    }

    /**
     * The result depends on kind. Kind 2 returns UTF-8 bytes. Kind 22 returns a newly built
     * P5.p_2. Kind 28 returns whatever the target's d gives back. Any other kind returns true when
     * N5.w_2.a, given a one-element list holding the input, is not empty. A target or input of the
     * wrong type for its kind fails with a ClassCastException.
     */
    override fun apply(input: Any?): Any? =
        when (kind) {
            2 -> {
                val event = input as D6.U_2
                (target as D6.l_2).javaClass
                // The event is turned into a string by D6.V_2.b.s, and the UTF-8 bytes of that
                // string are the result of kind 2.
                val encoded = D6.V_2.b.s(event)
                D6.n_2.SESSION_START
                encoded.toByteArray(Charsets.UTF_8)
            }
            22 -> {
                val firestore = target as FirebaseFirestore
                val settings = input as Y5.g_2
                // The P5.p_2 is built while holding firestore.h, so only one thread at a time
                // reads this instance's fields to build one.
                synchronized(firestore.h) {
                    // The settings come from the input. The last argument is what firestore.a
                    // returns when applied to firestore.g, cast to P5.D_2.
                    P5.p_2(
                        firestore.b,
                        P5.e_2(firestore.c, firestore.d),
                        firestore.e,
                        firestore.f,
                        settings,
                        firestore.i,
                        firestore.a.apply(firestore.g) as P5.D_2
                    )
                }
            }
            // Kind 28 hands the input, as an S5.l_2, to the target's d and returns its result
            // unchanged.
            28 -> (target as P5.x_2).d(input as S5.l_2)
            else -> !(target as N5.w_2).a(listOf(input as S5.l_2))
                .isEmpty()
        }

    /**
     * One builder entry is added per track of the group, and each entry gets that track's
     * formatSupport value. formatSupport must therefore have at least group.a entries. For
     * example, with group.a = 3 the builder gets entries for track indexes 0, 1 and 2.
     */
    override fun f(rendererIndex: Int, group: z0.O_2, formatSupport: IntArray): S4.X_2 {
        val builder = S4.G_2.p()
        for (trackIndex in 0 until group.a) {
            builder.b(P0.g_2(rendererIndex, group, trackIndex, target as P0.j, formatSupport[trackIndex]))
        }
        return builder.g()
    }

    /**
     * An A4.j is returned as it is. Any other size is turned into a fraction of the smaller side
     * of the bounds. For example, bounds of 200 by 100 and size.a(bounds) = 50 give A4.j(0.5).
     * With a zero-width or zero-height RectF the divisor is 0, so the float fraction becomes
     * infinite or NaN.
     */
    override fun g(size: A4.d_2): A4.d_2 {
        if (size is A4.j) {
            return size
        }
        val bounds = target as RectF
        return A4.j(size.a(bounds) / min(bounds.width(), bounds.height()))
    }

    /**
     * This works through collection groups from the head of indexManager.g, spending a budget of
     * backfiller.e documents. The loop ends when the budget is spent, when there is no head, or
     * when the head is a group already handled in this call. It returns how much of the budget was
     * used. For example, with a budget of 50, a first group that changes 30 documents and a second
     * that changes 20, remaining goes 50, 20, 0 and the call returns 50.
     */
    override fun get(): Any {
        val backfiller = target as R5.c_2
        val engine = backfiller.c
        val indexManager = engine.e.b
        // Groups handled in this call are collected here. If the queue head is still one of them
        // after its offset was moved, the loop stops instead of handling that group twice.
        val processed = HashSet<String>()
        val maxDocuments = backfiller.e
        var remaining = maxDocuments
        while (remaining > 0) {
            J1.j(indexManager.h, "IndexManager not started")
            // peek leaves the head in place, so a null head, or a group seen before, ends the loop
            // without changing the queue here.
            val nextIndex = indexManager.g.peek() as S5.a_2?
            val collectionGroup: String? = nextIndex?.b
            if (collectionGroup == null || processed.contains(collectionGroup)) {
                break
            }
            f2_2.g(1, "IndexBackfiller", "Processing collection: %s", collectionGroup)
            val groupIndexManager = engine.e.b
            val documentsView = backfiller.d.e.f
            val indexes = groupIndexManager.d(collectionGroup)
            J1.j(!indexes.isEmpty(), "minOffset was called for collection without indexes")
            // The group's starting offset is taken from all of its indexes together, and it bounds
            // both the document read and the overlay read below.
            val offset = R5.r_2.e(indexes)
            val localDocuments = documentsView.a as x7.e_2
            val parents = (localDocuments.c as R5.r_2).b(collectionGroup) as List<S5.n_2>
            val paths = ArrayList<S5.n_2>(parents.size)
            // Each parent path gets the collection group appended, which gives the collection
            // paths to read documents from.
            for (parent in parents) {
                paths.add(parent.a(collectionGroup) as S5.n_2)
            }
            var documents: MutableMap<Any?, Any?>
            // paths.size * 9 < 900 holds for fewer than 100 paths. For example, 99 paths give 891,
            // so one query reads them all with the remaining budget as its limit. 100 paths give
            // 900, so the paths are read in chunks.
            if (paths.isEmpty()) {
                documents = Collections.EMPTY_MAP as MutableMap<Any?, Any?>
            } else if (paths.size * 9 < 900) {
                documents = localDocuments.r(paths, offset, remaining, null, null, null) as MutableMap<Any?, Any?>
            } else {
                // Query the parents in chunks of 100, then keep only the first `remaining` results.
                var batched = HashMap<Any?, Any?>()
                var start = 0
                // Chunks of 100 are read, and the last chunk is clamped to the list size. For
                // example, 250 paths are read as [0,100), [100,200) and [200,250).
                while (start < paths.size) {
                    val size = paths.size
                    val end = start + 100
                    batched.putAll(
                        localDocuments.r(paths.subList(start, min(size, end)), offset, remaining, null, null, null)
                            as Map<Any?, Any?>
                    )
                    start = end
                }
                documents = batched
                val comparator = S5.b_2.w
                Y5.u_2.a
                // Each chunk may return up to remaining documents, so their union can exceed the
                // budget. For example, remaining 40 and three chunks of 30 give 90 entries. These
                // are sorted with S5.b_2.w wrapped in L0.t_2, and only the first 40 are kept.
                if (batched.size > remaining) {
                    val entries = ArrayList<MutableMap.MutableEntry<Any?, Any?>>(batched.entries)
                    Collections.sort(
                        entries,
                        L0.t_2(1, comparator) as Comparator<in MutableMap.MutableEntry<Any?, Any?>>
                    )
                    batched = HashMap()
                    documents = batched
                    for (i in 0 until remaining) {
                        batched.put(entries[i].key, entries[i].value)
                    }
                }
            }
            val overlays: MutableMap<Any?, Any?>
            // Overlays are read only while documents leave budget room, with the room as the
            // limit. For example, remaining 40 and 25 documents give a limit of 15.
            if (remaining - documents.size > 0) {
                val largestBatchId = offset.i
                val limit = remaining - documents.size
                val overlayCache = documentsView.c as R4.j
                val result = HashMap<Any?, Any?>()
                // These one-element holders are handed to R5.n_2 together with the result map.
                // Afterwards, the path holder is read back to find where the first query stopped.
                val lastCollectionPath = arrayOfNulls<String>(1)
                val lastDocumentId = arrayOfNulls<String>(1)
                val lastBatchId = IntArray(1)
                val executor = Y5.k()
                val persistence = overlayCache.i as R5.x_2
                // Rows are limited to this uid and collection group, and to batches newer than the
                // offset's batch id. They are ordered by batch, then path, then document id, so
                // that the last row marks a position to continue from.
                val query = persistence.g("SELECT overlay_mutation, largest_batch_id, collection_path, document_id  FROM document_overlays WHERE uid = ? AND collection_group = ? AND largest_batch_id > ? ORDER BY largest_batch_id, collection_path, document_id LIMIT ?")
                val args = arrayOfNulls<Any>(4)
                args[0] = overlayCache.e as String
                args[1] = collectionGroup
                args[2] = largestBatchId
                args[3] = limit
                // The four arguments fill the placeholders in order: uid, collection group, lowest
                // batch id excluded, and row limit.
                query.i(*args)
                overlays = result
                query.q(R5.n_2(overlayCache, lastBatchId, lastCollectionPath, lastDocumentId, executor, result))
                // A null path means no last row was recorded, and then there is no batch to
                // continue.
                if (lastCollectionPath[0] != null) {
                    // Read the rest of the last batch, which the limit may have cut off.
                    val nextQuery = persistence.g("SELECT overlay_mutation, largest_batch_id FROM document_overlays WHERE uid = ? AND collection_group = ? AND (collection_path > ? OR (collection_path = ? AND document_id > ?)) AND largest_batch_id = ?")
                    val collectionPath = lastCollectionPath[0]
                    val documentId = lastDocumentId[0]
                    val batchId = lastBatchId[0]
                    // The path is bound twice, once for collection_path > ? and once for
                    // collection_path = ?. Together with document_id > ? and the same batch id,
                    // these select the rows after the last one read in that batch.
                    val nextArgs = arrayOfNulls<Any?>(6)
                    nextArgs[0] = overlayCache.e as String
                    nextArgs[1] = collectionGroup
                    nextArgs[2] = collectionPath
                    nextArgs[3] = collectionPath
                    nextArgs[4] = documentId
                    nextArgs[5] = batchId
                    nextQuery.i(*nextArgs)
                    val cursor: Cursor = nextQuery.P()
                    // The cursor is closed on both paths. If reading fails, a failure to close is
                    // attached to the first error as suppressed before it is rethrown.
                    try {
                        while (cursor.moveToNext()) {
                            overlayCache.H(executor, overlays, cursor)
                        }
                    } catch (error: Throwable) {
                        try {
                            cursor.close()
                        } catch (closeError: Throwable) {
                            error.addSuppressed(closeError)
                        }
                        throw error
                    }
                    cursor.close()
                    executor.a()
                }
            } else {
                // When documents already fill the budget, no overlays are read, so the batch id
                // below stays at the offset's.
                overlays = HashMap()
            }
            // This ends as the highest batch id among the overlays read, or -1 when there are
            // none.
            var largestBatchId = -1
            for (value in overlays.values) {
                val overlay = value as T5.d_2
                // An overlay whose key has no document yet gets one. For a patch mutation (T5.l_2)
                // the document is read from the local documents by key. For any other mutation it
                // comes from S5.l_2.e called with the key alone.
                if (!documents.containsKey(overlay.b.a)) {
                    val mutation = overlay.b
                    val isPatch = mutation is T5.l_2
                    val key = mutation.a
                    documents.put(key, if (isPatch) (documentsView.a as x7.e_2).o(key) else S5.l_2.e(key))
                }
                largestBatchId = max(largestBatchId, overlay.a)
            }
            documentsView.D(overlays, documents.keys)
            val overlayedDocuments = documentsView.g(documents, overlays, Collections.EMPTY_SET) as Map<*, *>
            // changed starts from S5.g_2.a and gains one entry per overlaid document, keyed by its
            // S5.h_2 key.
            var changed = S5.g_2.a
            for (entry in overlayedDocuments.entries) {
                changed = changed.j(entry.key as S5.h_2, (entry.value as R5.l_2).a)
            }
            groupIndexManager.h(changed)
            val iterator = changed.iterator()
            var latestOffset = offset
            // latestOffset keeps the greatest of the starting offset and each changed document's
            // offset. A candidate replaces it only when candidate.a(latestOffset) is above 0.
            while (iterator.hasNext()) {
                val candidate = S5.b_2.b((iterator.next() as Map.Entry<*, *>).value as S5.l_2)
                if (candidate.a(latestOffset) > 0) {
                    latestOffset = candidate
                }
            }
            val readTime = latestOffset.d
            // The batch id never drops below the old offset's. For example, an old id of 7 with
            // overlays up to 5 keeps 7, while overlays up to 12 give 12.
            val batchId = max(largestBatchId, offset.i)
            S5.b_2.v
            val documentKey = latestOffset.e
            val newOffset = S5.b_2(readTime, documentKey, batchId)
            f2_2.g(1, "IndexBackfiller", "Updating offset: %s", newOffset)
            J1.j(groupIndexManager.h, "IndexManager not started")
            // The sequence number goes up once per group, and every index of the group is stored
            // with that same number.
            groupIndexManager.j_2 += 1L
            val indexIterator = groupIndexManager.d(collectionGroup).iterator()
            while (indexIterator.hasNext()) {
                val index = indexIterator.next() as S5.a_2
                val indexId = index.a
                val sequenceNumber = groupIndexManager.j_2
                val state = S5.c_2(sequenceNumber, newOffset)
                S5.a_2.e
                val segments = index.c
                val group = index.b
                val updatedIndex = S5.a_2(indexId, group, segments, state)
                // The seven arguments follow the column order: index id, uid, sequence number,
                // read-time seconds, read-time nanos, encoded document key and batch id. REPLACE
                // INTO overwrites the row that has the same key.
                val stateArgs = arrayOfNulls<Any>(7)
                stateArgs[0] = index.a
                val currentSequenceNumber = groupIndexManager.j_2
                val version = newOffset.d
                val seconds = version.d.d
                val nanos = version.d.e
                val encodedKey = q0_2.u(newOffset.e.d)
                val offsetBatchId = newOffset.i
                stateArgs[1] = groupIndexManager.c
                stateArgs[2] = currentSequenceNumber
                stateArgs[3] = seconds
                stateArgs[4] = nanos
                stateArgs[5] = encodedKey
                stateArgs[6] = offsetBatchId
                groupIndexManager.a_3.b("REPLACE INTO index_state (index_id, uid,  sequence_number, read_time_seconds, read_time_nanos, document_key, largest_batch_id) VALUES(?, ?, ?, ?, ?, ?, ?)", *stateArgs)
                // The in-memory index is replaced by the updated copy, so it matches the row just
                // written.
                groupIndexManager.g(updatedIndex)
            }
            // The budget shrinks by the number of documents changed in this group.
            remaining -= changed.size()
            processed.add(collectionGroup)
        }
        return maxDocuments - remaining
    }

    override fun h(provider: e6.b_2) {
        when (kind) {
            // Kind 24 stores what the provider gives in component.w while holding the component's
            // lock. Only when that is non-null is component.A passed to it.
            24 -> {
                val component = target as O5.b_2
                synchronized(component) {
                    val instance = provider.get() as k5.b_2?
                    component.w = instance
                    if (instance != null) {
                        (instance as i5.f_2).a(component.A)
                    }
                }
            }
            else -> {
                val component = target as O5.c_2
                synchronized(component) {
                    if (provider.get() != null) {
                        throw ClassCastException()
                    }
                    synchronized(component) {
                        val listener = component.v
                        if (listener != null) {
                            synchronized(component) {}
                            listener.b(O5.d_2.b)
                        }
                    }
                    throw NullPointerException()
                }
            }
        }
    }

    /**
     * Kinds 4 to 9 pass the target to one method of the z0.I_2 receiver each, and kind 11 stores
     * the target in the receiver's o. Any other kind adds the target's counters to the receiver's
     * totals. For example, y = 10 and g = 3 give y = 13, and z grows by e in the same way.
     */
    override fun invoke(receiver: Any?) {
        when (kind) {
            4 -> (receiver as z0.I_2).y(target as z0.A_2)
            5 -> (receiver as z0.I_2).j(target as z0.d_2)
            6 -> (receiver as z0.I_2).x(target as B0.d_2)
            7 -> (receiver as z0.I_2).y((target as G0.y_2).a.k0)
            8 -> (receiver as z0.I_2).C(target as z0.C_2)
            9 -> (receiver as z0.I_2).v(target as S4.X_2)
            11 -> (receiver as H0.m_2).o = target as z0.F_2
            else -> {
                val state = receiver as H0.m_2
                val y = state.y
                val counters = target as G0.c_2
                state.y = y + counters.g
                state.z += counters.e
            }
        }
    }

    /**
     * task.result is read directly, so the task must have succeeded, because reading the result of
     * a failed task throws.
     */
    override fun n(task: Task<*>): Any =
        when (kind) {
            21 -> {
                val reference = target as N5.g_2
                reference.javaClass
                val document = task.result as S5.l_2?
                val exists = document != null && document.c()
                val key = reference.a
                val firestore = reference.b
                N5.h_2(firestore, key, document, true, exists)
            }
            else -> {
                val query = target as N5.s_2
                val core = query.a
                val firestore = query.b
                val copy = N5.s_2(core, firestore)
                val snapshot = task.result as P5.L_2
                N5.v_2(copy, snapshot, firestore)
            }
        }
// }
