package app.mixes

import android.os.CancellationSignal
import androidx.room.CoroutinesRoom
import androidx.room.RoomSQLiteQuery
import com.project.rbxproject.room.Mixes.MixDatabase_Impl

class LastSeenMixCountUpdater(val repository: MixRepository) {
    // Counts the rows of mix_table and stores the count under LAST_SEEN_MIX_COUNT.
    suspend fun update() {
        val sharedPreferencesManager = repository.sharedPreferencesManager
        val mixDao = repository.mixDao
        // The second argument of acquire is the count of ? placeholders: none here.
        val query = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM mix_table", 0)
        val signal = CancellationSignal()
        val callable = MixQueryCallable(mixDao, query, 0)
        val count = (CoroutinesRoom.execute(mixDao.database as MixDatabase_Impl, false, signal, callable) as Number).toInt()
        // commit writes synchronously, so the count is stored before update returns.
        sharedPreferencesManager.sharedPreferences.edit().putInt("LAST_SEEN_MIX_COUNT", count).commit()
    }
}
