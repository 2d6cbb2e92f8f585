package app.nordeza.ui

/**
 * Whether the creation screen makes a new custom beat ([CreatingState]) or edits one ([Editing]).
 */
abstract class CreationMode
