/*
 * Room shared statements for deleting rows. The type given at construction selects one fixed SQL
 * string.
 */
package app.mixes;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class CleanupQuery extends SharedSQLiteStatement {
    public final int type;

    public CleanupQuery(RoomDatabase roomDatabase, int type) {
        super(roomDatabase);
        this.type = type;
    }

    @Override
    public final String createQuery() {
        switch (this.type) {
            case 0:
                return "DELETE FROM mix_table";
            case 1:
                return "DELETE FROM session_custom_table";
            case 2:
                return "DELETE FROM beat_custom_table";
            case 3:
                // Types 3 to 5 and the default type contain ? placeholders, which the caller must
                // bind before running the statement.
                return "DELETE FROM recent_activity_entries WHERE id = ?";
            case 4:
                return "DELETE FROM recent_activity_entries WHERE contentId = ? AND contentType = ?";
            case 5:
                return "DELETE FROM recent_activity_entries WHERE contentId = ? AND isMix = 1 AND isRemoteMix = ?";
            case 6:
                return "DELETE FROM recent_activity_entries";
            default:
                // Deletes the oldest rows by timestamp so that only the bound number of rows is
                // kept. For example, with 10 rows and a bound value of 7, LIMIT is 3 and the 3
                // oldest rows go. With a bound value of 12, MAX(0, -2) is 0 and no rows are
                // deleted.
                return "\n        DELETE FROM recent_activity_entries\n        WHERE id IN (\n            SELECT id FROM recent_activity_entries\n            ORDER BY timestamp ASC\n            LIMIT MAX(0, (SELECT COUNT(*) FROM recent_activity_entries) - ?)\n        )\n    ";
        }
    }
}
