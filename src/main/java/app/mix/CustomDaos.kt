/*
 * Groups the session and beat custom DAOs so they travel together.
 */
package app.mix

import app.beats.BeatCustomDao
import app.session2.SessionCustomDao

class CustomDaos(
    val sessionCustomDao: SessionCustomDao,
    val beatCustomDao: BeatCustomDao,
)
