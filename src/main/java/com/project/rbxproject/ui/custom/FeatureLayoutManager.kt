package com.project.rbxproject.ui.custom

import androidx.recyclerview.widget.LinearLayoutManager
import app.nordeza.ui.ModuloCalculator

/** The horizontal layout of a feature preview section. */
class FeatureLayoutManager : LinearLayoutManager(null, HORIZONTAL, false) {
    /** Maps positions of the section's cards. */
    var moduloCalculator: ModuloCalculator? = null

    /** Shows [position] first. */
    fun j1(position: Int) = scrollToPosition(position)
}
