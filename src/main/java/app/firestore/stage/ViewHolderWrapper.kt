package app.firestore.stage

// Written from SwitchCallback kind 19, its only user: wraps the source of a pipeline stage.
class ViewHolderWrapper(@JvmField val source: Any?)
