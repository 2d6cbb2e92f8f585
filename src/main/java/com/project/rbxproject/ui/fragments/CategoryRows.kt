package com.project.rbxproject.ui.fragments

import app.home.model.MixCategory
import app.home.model.MixesPageRow
import app.home.model.UnplacedMixes

/** The section row of a category on the mixes page, titled with its shipped texts. */
object CategoryRows {
    fun sectionRow(category: MixCategory, shippedText: Function1<Int?, Any?>, showsSkeletonWhileLoading: Boolean): MixesPageRow =
        MixesPageRow(
            "category_" + category.identifier,
            shippedText.invoke(category.titleKey) as String,
            shippedText.invoke(category.subtitleKey) as String,
            UnplacedMixes(category),
            showsSkeletonWhileLoading,
        )
}
