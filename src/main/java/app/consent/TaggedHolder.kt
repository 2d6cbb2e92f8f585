package app.consent

/**
 * The upgrade-copy entry terms of one retained activity, shared by its fragments (the activity
 * retained component makes one).
 */
class TaggedHolder
