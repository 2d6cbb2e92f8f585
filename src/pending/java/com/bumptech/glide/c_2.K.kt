// Member of com.bumptech.glide.c_2 (object) waiting for the knot to land: it calls app.home.model.PageRowsParser,
// which is built only with the knot. MixesPageRowsStore:101 and MixesExploreFragment:183 call it. Paste it into c_2 at landing.

    /**
     * The mixes page rows: the published list when it parses, else the bundled one, else none (the
     * page falls back to its category rows). Each rejection's reason is kept.
     */
    @JvmStatic
    fun K(published: String?, bundled: String?): app.home.model.MixesPageRowsChoice {
        val fromPublished = app.home.model.PageRowsParser.parseRows(published)
        if (fromPublished is app.home.model.Accepted) {
            return app.home.model.MixesPageRowsChoice(fromPublished.rows.map { it as app.home.model.MixesPageRowSpec },
                app.home.model.MixesOrigin.PUBLISHED, null, null, fromPublished.skippedRows.map { it.toString() })
        }
        val publishedRejection = (fromPublished as app.home.model.Rejected).reason
        val fromBundled = app.home.model.PageRowsParser.parseRows(bundled)
        if (fromBundled is app.home.model.Accepted) {
            return app.home.model.MixesPageRowsChoice(fromBundled.rows.map { it as app.home.model.MixesPageRowSpec },
                app.home.model.MixesOrigin.BUNDLED, publishedRejection, null, fromBundled.skippedRows.map { it.toString() })
        }
        return app.home.model.MixesPageRowsChoice(emptyList(), app.home.model.MixesOrigin.CATEGORY_ROWS,
            publishedRejection, (fromBundled as app.home.model.Rejected).reason, emptyList())
    }
