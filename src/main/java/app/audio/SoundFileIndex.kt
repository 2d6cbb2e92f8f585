package app.audio

import android.content.Context

// Written from SwitchCallback kind 16, its only user: tells whether a sound file is in the app's files folder.
class SoundStorage(@JvmField val context: Context)

class SoundFileIndex(@JvmField val storage: SoundStorage)
