package com.project.rbxproject.domain

import app.home.model.FadeCommand

/** The release fade of an ended onboarding sound session has run its course: the bed tears down. */
object FinalFadeElapsed : FadeCommand
