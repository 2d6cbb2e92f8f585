package app.mixes

import R1.w_2
import android.os.CancellationSignal
import app.tasks.AppUtils
import com.project.rbxproject.room.Mixes.MixDatabase_Impl

class LastSeenMixCountUpdater(val repository: MixRepository) {
    // Counts the rows of mix_table and stores the count under LAST_SEEN_MIX_COUNT.
    suspend fun update() {
        val sharedPreferencesManager = repository.sharedPreferencesManager
        val mixDao = repository.mixDao
        // The first argument of d is the count of ? placeholders: none here.
        val query = w_2.d(0, "SELECT COUNT(*) FROM mix_table")
        val signal = CancellationSignal()
        val callable = MixQueryCallable(mixDao, query, 0)
        val count = (AppUtils.executeCancellable(mixDao.database as MixDatabase_Impl, signal, callable) as Number).toInt()
        // commit writes synchronously, so the count is stored before update returns.
        sharedPreferencesManager.sharedPreferences.edit().putInt("LAST_SEEN_MIX_COUNT", count).commit()
    }
}
