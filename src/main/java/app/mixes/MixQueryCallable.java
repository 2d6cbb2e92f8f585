/*
 * Room query callables that turn a mix table query into results. The type picks the result shape:
 * 0 returns an Integer count, 1 returns a list of MixObject, and any other type returns one
 * MixObject or null. Row mapping reads columns by name and converts the stored text through the
 * DAO's MixConverters into nested objects. Ownership of the query differs by type: type 0 releases
 * it at the end of call, while types 1 and 2 release it only in finalize, which lets those
 * callables run the query more than once.
 */
package app.mixes;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import com.project.rbxproject.Data.AmbientItem;
import com.project.rbxproject.Data.PlayPageNordeZaObject;
import com.project.rbxproject.room.Mixes.MixConverters;
import com.project.rbxproject.room.Mixes.MixDatabase_Impl;
import com.project.rbxproject.room.Mixes.MixObject;


import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class MixQueryCallable implements Callable {
    public final int type;
    public final MixDao dao;
    public final RoomSQLiteQuery query;

    public MixQueryCallable(MixDao mixDao, RoomSQLiteQuery sqliteQuery, int type) {
        this.type = type;
        this.dao = mixDao;
        this.query = sqliteQuery;
    }

    @Override // java.util.concurrent.Callable
    public final Object call() {
        switch (this.type) {
            case 0:
                RoomSQLiteQuery sqliteQuery = this.query;
                Cursor cursor = DBUtil.query((MixDatabase_Impl) this.dao.database, sqliteQuery, false, null);
                try {
                    // Reads column 0 of the first row. An empty result gives 0.
                    if (cursor.moveToFirst()) {
                        return Integer.valueOf(cursor.getInt(0));
                    }
                    return 0;
                } finally {
                    cursor.close();
                    // After this release, a type-0 callable cannot run again.
                    sqliteQuery.release();
                }
            case 1:
                MixDao mixDao = this.dao;
                MixConverters mixConverters = (MixConverters) mixDao.converters;
                Cursor cursor2 = DBUtil.query((MixDatabase_Impl) mixDao.database, this.query, false, null);
                try {
                    // Column indexes are looked up by name once per call. A missing column throws
                    // before any rows are read.
                    int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(cursor2, "mixId");
                    int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(cursor2, "mixTitle");
                    int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(cursor2, "nordeZaObject");
                    int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(cursor2, "nordeZaVolumeProgress");
                    int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(cursor2, "ambientItems");
                    int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(cursor2, "isBinauralBeatSelected");
                    int columnIndexOrThrow7 = CursorUtil.getColumnIndexOrThrow(cursor2, "totalSounds");
                    // The list is sized to the cursor's row count, and an empty result returns an
                    // empty list.
                    ArrayList arrayList = new ArrayList(cursor2.getCount());
                    while (cursor2.moveToNext()) {
                        // mixId and the volume progress are nullable Integers. The title is read
                        // with getString without a null check.
                        Integer valueOf = cursor2.isNull(columnIndexOrThrow) ? null : Integer.valueOf(cursor2.getInt(columnIndexOrThrow));
                        String string = cursor2.getString(columnIndexOrThrow2);
                        String string2 = cursor2.isNull(columnIndexOrThrow3) ? null : cursor2.getString(columnIndexOrThrow3);
                        PlayPageNordeZaObject playPageNordeZaObject = mixConverters.toPlayPageNordeZaObject(string2);
                        Integer valueOf2 = cursor2.isNull(columnIndexOrThrow4) ? null : Integer.valueOf(cursor2.getInt(columnIndexOrThrow4));
                        String string3 = cursor2.isNull(columnIndexOrThrow5) ? null : cursor2.getString(columnIndexOrThrow5);
                        // The converter receives null when the column is NULL. If it returns null,
                        // the whole call fails with an IllegalStateException and the rows mapped
                        // so far are discarded.
                        List<AmbientItem> ambientItemList = mixConverters.toAmbientItemList(string3);
                        if (ambientItemList != null) {
                            // isBinauralBeatSelected is stored as an int, and any non-zero value
                            // means true.
                            arrayList.add(new MixObject(valueOf, string, playPageNordeZaObject, valueOf2, ambientItemList, cursor2.getInt(columnIndexOrThrow6) != 0, cursor2.getInt(columnIndexOrThrow7)));
                        } else {
                            throw new IllegalStateException("Expected NON-NULL 'java.util.List<com.project.rbxproject.Data.AmbientItem>', but it was NULL.");
                        }
                    }
                    return arrayList;
                } finally {
                    cursor2.close();
                }
            // Maps only the first row. Extra rows are ignored, and an empty result returns null.
            default:
                MixDao mixDao2 = this.dao;
                MixConverters mixConverters2 = (MixConverters) mixDao2.converters;
                Cursor cursor3 = DBUtil.query((MixDatabase_Impl) mixDao2.database, this.query, false, null);
                try {
                    int columnIndexOrThrow8 = CursorUtil.getColumnIndexOrThrow(cursor3, "mixId");
                    int columnIndexOrThrow9 = CursorUtil.getColumnIndexOrThrow(cursor3, "mixTitle");
                    int columnIndexOrThrow10 = CursorUtil.getColumnIndexOrThrow(cursor3, "nordeZaObject");
                    int columnIndexOrThrow11 = CursorUtil.getColumnIndexOrThrow(cursor3, "nordeZaVolumeProgress");
                    int columnIndexOrThrow12 = CursorUtil.getColumnIndexOrThrow(cursor3, "ambientItems");
                    int columnIndexOrThrow13 = CursorUtil.getColumnIndexOrThrow(cursor3, "isBinauralBeatSelected");
                    int columnIndexOrThrow14 = CursorUtil.getColumnIndexOrThrow(cursor3, "totalSounds");
                    MixObject mixObject = null;
                    if (cursor3.moveToFirst()) {
                        Integer valueOf3 = cursor3.isNull(columnIndexOrThrow8) ? null : Integer.valueOf(cursor3.getInt(columnIndexOrThrow8));
                        String string4 = cursor3.getString(columnIndexOrThrow9);
                        PlayPageNordeZaObject playPageNordeZaObject2 = mixConverters2.toPlayPageNordeZaObject(cursor3.isNull(columnIndexOrThrow10) ? null : cursor3.getString(columnIndexOrThrow10));
                        Integer valueOf4 = cursor3.isNull(columnIndexOrThrow11) ? null : Integer.valueOf(cursor3.getInt(columnIndexOrThrow11));
                        List<AmbientItem> ambientItemList2 = mixConverters2.toAmbientItemList(cursor3.isNull(columnIndexOrThrow12) ? null : cursor3.getString(columnIndexOrThrow12));
                        if (ambientItemList2 == null) {
                            throw new IllegalStateException("Expected NON-NULL 'java.util.List<com.project.rbxproject.Data.AmbientItem>', but it was NULL.");
                        }
                        mixObject = new MixObject(valueOf3, string4, playPageNordeZaObject2, valueOf4, ambientItemList2, cursor3.getInt(columnIndexOrThrow13) != 0, cursor3.getInt(columnIndexOrThrow14));
                    }
                    return mixObject;
                } finally {
                    cursor3.close();
                }
        }
    }

    /**
     * Types 1 and 2 release the query here because their call does not. Type 0 already released it
     * in call, so it goes to super.finalize instead.
     */
    @Override
    public void finalize() throws Throwable {
        switch (this.type) {
            case 1:
                this.query.release();
                return;
            case 2:
                this.query.release();
                return;
            default:
                super.finalize();
                return;
        }
    }
}
