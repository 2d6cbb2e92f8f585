/*
 * Room delete-or-update adapter for four entities. The type picks both the SQL from createQuery
 * and how bind fills its placeholders. Types 0, 1, 2 and 4 delete by primary key. Type 3 updates a
 * BeatCustom row. Any other type updates a RecentActivityEntry row. createQuery and bind must
 * agree on the type, because bind casts obj to the entity that the SQL expects.
 */
package app.mixes;

import com.project.rbxproject.room.Mixes.MixObject;
import com.project.rbxproject.room.ROOMSession.SessionCustom;
import com.project.rbxproject.room.ROOMcustom.BeatCustom;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.recentactivity.RecentActivityEntry;


/**
 * Selects the statement and binding, with 0 to 4 as listed and any other value as the
 * recent-activity update.
 */
public final class MixBindingAdapter extends EntityDeletionOrUpdateAdapter {
    public final int type;

    public MixBindingAdapter(RoomDatabase roomDatabase, int type) {
        super(roomDatabase);
        this.type = type;
    }

    @Override
    public final String createQuery() {
        switch (this.type) {
            case 0:
                return "DELETE FROM `mix_table` WHERE `mixId` = ?";
            case 1:
                return "DELETE FROM `session_custom_table` WHERE `id` = ?";
            case 2:
                return "DELETE FROM `beat_custom_table` WHERE `id` = ?";
            case 3:
                // The id is both set (placeholder 5) and used as the WHERE key (placeholder 8).
                // Both are bound from getId, so the key itself is never changed.
                return "UPDATE OR ABORT `beat_custom_table` SET `title` = ?,`description` = ?,`carrierHolder` = ?,`beatHolder` = ?,`id` = ?,`randomUUID` = ?,`toneType` = ? WHERE `id` = ?";
            case 4:
                return "DELETE FROM `recent_activity_entries` WHERE `id` = ?";
            default:
                return "UPDATE OR ABORT `recent_activity_entries` SET `id` = ?,`contentId` = ?,`title` = ?,`description` = ?,`categoryName` = ?,`isLocked` = ?,`contentType` = ?,`isMix` = ?,`isRemoteMix` = ?,`drawableIds` = ?,`ambientSoundIds` = ?,`timestamp` = ?,`beatFrequency` = ?,`carrierFrequency` = ? WHERE `id` = ?";
        }
    }

    @Override
    public final void bind(SupportSQLiteStatement statement, Object obj) {
        switch (this.type) {
            case 0:
                MixObject mixObject = (MixObject) obj;
                // A null mixId is bound as SQL NULL, so the delete matches no row.
                if (mixObject.getMixId() == null) {
                    statement.bindNull(1);
                    return;
                } else {
                    statement.bindLong(1, mixObject.getMixId().intValue());
                    return;
                }
            case 1:
                statement.bindLong(1, ((SessionCustom) obj).getId());
                return;
            case 2:
                statement.bindLong(1, ((BeatCustom) obj).getId());
                return;
            case 3:
                BeatCustom beatCustom = (BeatCustom) obj;
                // The title, description, carrier and beat strings are bound with bindString
                // without a null check.
                statement.bindString(1, beatCustom.getTitle());
                statement.bindString(2, beatCustom.getDescription());
                statement.bindString(3, beatCustom.getCarrierHolder());
                statement.bindString(4, beatCustom.getBeatHolder());
                statement.bindLong(5, beatCustom.getId());
                // randomUUID and toneType may be null, and they are then bound as SQL NULL.
                String str = beatCustom.getRandomUUID();
                if (str == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, str);
                }
                String str2 = beatCustom.getToneType();
                if (str2 == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, str2);
                }
                statement.bindLong(8, beatCustom.getId());
                return;
            case 4:
                statement.bindLong(1, ((RecentActivityEntry) obj).getId());
                return;
            default:
                RecentActivityEntry recentActivityEntry = (RecentActivityEntry) obj;
                statement.bindLong(1, recentActivityEntry.getId());
                statement.bindString(2, recentActivityEntry.getContentId());
                statement.bindString(3, recentActivityEntry.getTitle());
                statement.bindString(4, recentActivityEntry.getDescription());
                statement.bindString(5, recentActivityEntry.getCategoryName());
                // Booleans are stored as 1 or 0 in integer columns.
                statement.bindLong(6, recentActivityEntry.isLocked() ? 1L : 0L);
                statement.bindLong(7, recentActivityEntry.getContentType());
                statement.bindLong(8, recentActivityEntry.isMix() ? 1L : 0L);
                statement.bindLong(9, recentActivityEntry.isRemoteMix() ? 1L : 0L);
                String str3 = recentActivityEntry.getDrawableIds();
                if (str3 == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, str3);
                }
                String str4 = recentActivityEntry.getAmbientSoundIds();
                if (str4 == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindString(11, str4);
                }
                // The timestamp is bound as a long.
                statement.bindLong(12, recentActivityEntry.getTimestamp());
                // Float frequencies are widened to double for bindDouble, and null becomes SQL
                // NULL.
                Float f = recentActivityEntry.getBeatFrequency();
                if (f == null) {
                    statement.bindNull(13);
                } else {
                    statement.bindDouble(13, f.floatValue());
                }
                Float f2 = recentActivityEntry.getCarrierFrequency();
                if (f2 == null) {
                    statement.bindNull(14);
                } else {
                    statement.bindDouble(14, f2.floatValue());
                }
                // Placeholder 15 is the WHERE id, bound from the same getId as placeholder 1.
                statement.bindLong(15, recentActivityEntry.getId());
                return;
        }
    }
}
