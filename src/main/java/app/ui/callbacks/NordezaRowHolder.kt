package app.ui.callbacks

import app.home.model.MixesPageRow
import app.sectionlist.SectionAdapter

/** Pairs a row with the adapter that renders it. */
class NordezaRowHolder(
    val row: MixesPageRow,
    val adapter: SectionAdapter,
)
