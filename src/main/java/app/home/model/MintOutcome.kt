package app.home.model

/** What one signed-link chunk call gave: the answer map, or the failure (see [BatchMinter]). */
sealed class MintOutcome {
    class Answered(val outcomes: Map<String, Any?>) : MintOutcome()

    class Failed(val failure: SessionEvent) : MintOutcome()
}
