package app.beatcustom

import app.beats.BeatCustomDao
import com.project.rbxproject.room.ROOMcustom.BeatCustom
import kotlinx.coroutines.flow.Flow

/**
 * The user's custom beats, newest first, and their writes, over the custom beat database.
 */
class BeatCustomRepository(private val beatCustomDao: BeatCustomDao) {
    val allCustomBeats: Flow<List<BeatCustom>> = beatCustomDao.getAllBeatsFlow()

    suspend fun insert(beat: BeatCustom): Long = beatCustomDao.insert(beat)

    suspend fun update(beat: BeatCustom): Int = beatCustomDao.update(beat)

    suspend fun delete(beat: BeatCustom): Int = beatCustomDao.delete(beat)
}
