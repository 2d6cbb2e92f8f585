package app.consent

/** Whether Firebase consent is applied now or in the background. */
enum class ConsentApplyTiming { NOW, IN_BACKGROUND }
