/*
 * Runs one Room read query against the repository's database and turns the cursor into a result
 * whose shape depends on kind. Kinds 0 and 1 map every row to a RecentActivityEntry and return an
 * ArrayList, kind 4 returns one int, and all other kinds map only the first row, returning an
 * entry or null. Each call opens a cursor with DBUtil.query, and a finally block closes it. Every
 * kind except 0 also releases the query in that finally, while kind 0 leaves release to finalize.
 * The three fields are set once in the constructor and never reassigned, so one task always runs
 * the same query the same way.
 */
package app.recent.activity;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;

import android.database.Cursor;

import com.bumptech.glide.d_2;
import com.project.rbxproject.room.RecentActivity.RecentActivitySimpleDatabase_Impl;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import app.recentactivity.RecentActivityEntry;

/**
 * The raw Callable makes call() return Object, so the caller must cast by kind: ArrayList for
 * kinds 0 and 1, Integer for kind 4, and RecentActivityEntry or null for every other kind.
 */
public final class RecentActivityQueryTask implements Callable {

    // Selects which query call() runs and how the rows are mapped
    public final int kind;

    /**
     * Every branch reads this dao's database field and casts it to
     * RecentActivitySimpleDatabase_Impl. A database of any other type fails that cast before a
     * cursor is opened.
     */
    public final RecentActivityRepository dao;
    /**
     * This holds the SQL and its bound arguments. For every kind but 0, call() releases it in
     * finally once the cursor is closed.
     */
    public final RoomSQLiteQuery query;

    /**
     * The constructor stores its arguments without checks. A null dao or query shows up only when
     * call() or finalize runs.
     */
    public RecentActivityQueryTask(RecentActivityRepository dao, RoomSQLiteQuery query, int kind) {
        this.kind = kind;
        this.dao = dao;
        this.query = query;
    }

    // Kind 0 keeps its query open across calls, so it is released only when the task is collected
    @Override
    public void finalize() throws Throwable {
        switch (kind) {
            case 0: {
                this.query.release();
                return;
            }
            // Every other kind already calls release() in the finally of call(), so here the query is
            // left alone.
            default: {
                // Object's own finalize does nothing, so for these kinds finalization has no
                // effect on the query.
                super.finalize();
                return;
            }
        }
    }

	@Override
	public final Object call() {
        // Only 0 to 4 have their own branches. Any other value, negative ones included, falls to
        // default and gets single-row mapping.
        switch (kind) {

            // Unlike kinds 1 to 5, this branch's finally closes only the cursor and never calls
            // release() on the query. That leaves the query usable by a later call().
            case 0: {
                // The false argument tells Room not to copy the cursor into memory first. The null
                // argument passes no cancellation signal.
                Cursor cursor = DBUtil.query((RecentActivitySimpleDatabase_Impl) dao.database, query, false, null);

                try {
                    // All fourteen column positions are looked up by name once, before any row is
                    // read, so the loop reads by index. The query must select every one of these
                    // names. Their order in the SELECT does not matter.
                    int iId = d_2.Companion.getColumnIndexOrThrow(cursor, "id");
                    int iContentId = d_2.Companion.getColumnIndexOrThrow(cursor, "contentId");
                    int iTitle = d_2.Companion.getColumnIndexOrThrow(cursor, "title");
                    int iDesc = d_2.Companion.getColumnIndexOrThrow(cursor, "description");
                    int iCategory = d_2.Companion.getColumnIndexOrThrow(cursor, "categoryName");
                    int iIsLocked = d_2.Companion.getColumnIndexOrThrow(cursor, "isLocked");
                    int iContentType = d_2.Companion.getColumnIndexOrThrow(cursor, "contentType");
                    int iIsMix = d_2.Companion.getColumnIndexOrThrow(cursor, "isMix");
                    int iIsRemoteMix = d_2.Companion.getColumnIndexOrThrow(cursor, "isRemoteMix");
                    int iImageIds = d_2.Companion.getColumnIndexOrThrow(cursor, "drawableIds");
                    int iAudioIds = d_2.Companion.getColumnIndexOrThrow(cursor, "ambientSoundIds");
                    int iTs = d_2.Companion.getColumnIndexOrThrow(cursor, "timestamp");
                    int iBeat = d_2.Companion.getColumnIndexOrThrow(cursor, "beatFrequency");
                    int iCarrier = d_2.Companion.getColumnIndexOrThrow(cursor, "carrierFrequency");

                    // The list is sized from getCount() up front. A query with no rows returns an
                    // empty list, never null.
                    ArrayList list = new ArrayList(cursor.getCount());
                    while (cursor.moveToNext()) {
                        long id = cursor.getLong(iId);
                        String contentId = cursor.getString(iContentId);
                        String title = cursor.getString(iTitle);
                        String desc = cursor.getString(iDesc);
                        String categoryName = cursor.getString(iCategory);
                        // Flags are stored as integers and any nonzero value becomes true. A
                        // stored 2 maps to true just as 1 does, and only 0 maps to false.
                        boolean isLocked = cursor.getInt(iIsLocked) != 0;
                        int contentType = cursor.getInt(iContentType);
                        boolean isMix = cursor.getInt(iIsMix) != 0;
                        boolean isRemote = cursor.getInt(iIsRemoteMix) != 0;
                        // Only drawableIds, ambientSoundIds, beatFrequency and carrierFrequency
                        // are checked with isNull. The other string columns are passed straight
                        // from getString.
                        String imageIds = cursor.isNull(iImageIds) ? null : cursor.getString(iImageIds);
                        String audioIds = cursor.isNull(iAudioIds) ? null : cursor.getString(iAudioIds);
                        long ts = cursor.getLong(iTs);
                        // The boxed Float keeps a SQL NULL as null. A bare getFloat would turn it
                        // into 0.0f, which could not be told apart from a stored zero.
                        Float beat = cursor.isNull(iBeat) ? null : cursor.getFloat(iBeat);
                        Float carrier = cursor.isNull(iCarrier) ? null : cursor.getFloat(iCarrier);
                        list.add(new RecentActivityEntry(id, contentId, title, desc, categoryName, isLocked, contentType, isMix, isRemote, imageIds, audioIds, ts, beat, carrier));
                    }
                    // The list is fully built before this return, and the finally that closes the
                    // cursor runs afterward without changing what is returned.
                    return list;
                } finally {
                    cursor.close();
                }
            }

            // Maps rows exactly as kind 0 does. The difference is that the finally also calls release()
            // on the query, so this path does not depend on finalize.
            case 1: {
                // The database and query are copied into locals so the finally below releases the
                // same query object the cursor was opened with.
                RecentActivitySimpleDatabase_Impl impl = (RecentActivitySimpleDatabase_Impl) dao.database;
                RoomSQLiteQuery q = this.query;
                Cursor cursor = DBUtil.query(impl, q, false, null);
                try {
                    int iId = d_2.Companion.getColumnIndexOrThrow(cursor, "id");
                    int iContentId = d_2.Companion.getColumnIndexOrThrow(cursor, "contentId");
                    int iTitle = d_2.Companion.getColumnIndexOrThrow(cursor, "title");
                    int iDesc = d_2.Companion.getColumnIndexOrThrow(cursor, "description");
                    int iCategory = d_2.Companion.getColumnIndexOrThrow(cursor, "categoryName");
                    int iIsLocked = d_2.Companion.getColumnIndexOrThrow(cursor, "isLocked");
                    int iContentType = d_2.Companion.getColumnIndexOrThrow(cursor, "contentType");
                    int iIsMix = d_2.Companion.getColumnIndexOrThrow(cursor, "isMix");
                    int iIsRemoteMix = d_2.Companion.getColumnIndexOrThrow(cursor, "isRemoteMix");
                    int iImageIds = d_2.Companion.getColumnIndexOrThrow(cursor, "drawableIds");
                    int iAudioIds = d_2.Companion.getColumnIndexOrThrow(cursor, "ambientSoundIds");
                    int iTs = d_2.Companion.getColumnIndexOrThrow(cursor, "timestamp");
                    int iBeat = d_2.Companion.getColumnIndexOrThrow(cursor, "beatFrequency");
                    int iCarrier = d_2.Companion.getColumnIndexOrThrow(cursor, "carrierFrequency");

                    // As in kind 0, the list is sized from getCount() and every row is mapped in
                    // cursor order, so an empty result gives an empty list.
                    ArrayList list = new ArrayList(cursor.getCount());
                    while (cursor.moveToNext()) {
                        long id = cursor.getLong(iId);
                        String contentId = cursor.getString(iContentId);
                        String title = cursor.getString(iTitle);
                        String desc = cursor.getString(iDesc);
                        String categoryName = cursor.getString(iCategory);
                        boolean isLocked = cursor.getInt(iIsLocked) != 0;
                        int contentType = cursor.getInt(iContentType);
                        boolean isMix = cursor.getInt(iIsMix) != 0;
                        boolean isRemote = cursor.getInt(iIsRemoteMix) != 0;
                        String imageIds = cursor.isNull(iImageIds) ? null : cursor.getString(iImageIds);
                        String audioIds = cursor.isNull(iAudioIds) ? null : cursor.getString(iAudioIds);
                        long ts = cursor.getLong(iTs);
                        Float beat = cursor.isNull(iBeat) ? null : cursor.getFloat(iBeat);
                        Float carrier = cursor.isNull(iCarrier) ? null : cursor.getFloat(iCarrier);
                        list.add(new RecentActivityEntry(id, contentId, title, desc, categoryName, isLocked, contentType, isMix, isRemote, imageIds, audioIds, ts, beat, carrier));
                    }
                    return list;
                } finally {
                    cursor.close();
                    // release() runs only after the cursor is closed. Both calls are in finally, so they
                    // run even if mapping throws.
                    q.release();
                }
            }

            // This branch maps only the first row. Extra rows are ignored, and an empty result
            // gives null. The finally both closes the cursor and releases the query.
            case 2: {
                RecentActivitySimpleDatabase_Impl impl = (RecentActivitySimpleDatabase_Impl) dao.database;
                RoomSQLiteQuery q = this.query;
                Cursor cursor = DBUtil.query(impl, q, false, null);
                try {
                    int iId = d_2.Companion.getColumnIndexOrThrow(cursor, "id");
                    int iContentId = d_2.Companion.getColumnIndexOrThrow(cursor, "contentId");
                    int iTitle = d_2.Companion.getColumnIndexOrThrow(cursor, "title");
                    int iDesc = d_2.Companion.getColumnIndexOrThrow(cursor, "description");
                    int iCategory = d_2.Companion.getColumnIndexOrThrow(cursor, "categoryName");
                    int iIsLocked = d_2.Companion.getColumnIndexOrThrow(cursor, "isLocked");
                    int iContentType = d_2.Companion.getColumnIndexOrThrow(cursor, "contentType");
                    int iIsMix = d_2.Companion.getColumnIndexOrThrow(cursor, "isMix");
                    int iIsRemoteMix = d_2.Companion.getColumnIndexOrThrow(cursor, "isRemoteMix");
                    int iImageIds = d_2.Companion.getColumnIndexOrThrow(cursor, "drawableIds");
                    int iAudioIds = d_2.Companion.getColumnIndexOrThrow(cursor, "ambientSoundIds");
                    int iTs = d_2.Companion.getColumnIndexOrThrow(cursor, "timestamp");
                    int iBeat = d_2.Companion.getColumnIndexOrThrow(cursor, "beatFrequency");
                    int iCarrier = d_2.Companion.getColumnIndexOrThrow(cursor, "carrierFrequency");

                    RecentActivityEntry entry = null;
                    // moveToFirst() returns false on an empty cursor. In that case the mapping is
                    // skipped and entry stays null.
                    if (cursor.moveToFirst()) {
                        long id = cursor.getLong(iId);
                        String contentId = cursor.getString(iContentId);
                        String title = cursor.getString(iTitle);
                        String desc = cursor.getString(iDesc);
                        String categoryName = cursor.getString(iCategory);
                        boolean isLocked = cursor.getInt(iIsLocked) != 0;
                        int contentType = cursor.getInt(iContentType);
                        boolean isMix = cursor.getInt(iIsMix) != 0;
                        boolean isRemote = cursor.getInt(iIsRemoteMix) != 0;
                        String imageIds = cursor.isNull(iImageIds) ? null : cursor.getString(iImageIds);
                        String audioIds = cursor.isNull(iAudioIds) ? null : cursor.getString(iAudioIds);
                        long ts = cursor.getLong(iTs);
                        Float beat = cursor.isNull(iBeat) ? null : cursor.getFloat(iBeat);
                        Float carrier = cursor.isNull(iCarrier) ? null : cursor.getFloat(iCarrier);
                        // The fourteen constructor arguments follow the same order in every
                        // branch. A new column in RecentActivityEntry has to be added to each of
                        // the four mapping branches.
                        entry = new RecentActivityEntry(id, contentId, title, desc, categoryName, isLocked, contentType, isMix, isRemote, imageIds, audioIds, ts, beat, carrier);
                    }
                    return entry;
                } finally {
                    cursor.close();
                    q.release();
                }
            }

            // This code is the same as kind 2, so only the query the caller passes in can make the
            // two kinds give different results.
            case 3: {
                RecentActivitySimpleDatabase_Impl impl = (RecentActivitySimpleDatabase_Impl) dao.database;
                RoomSQLiteQuery q = this.query;
                Cursor cursor = DBUtil.query(impl, q, false, null);
                try {
                    int iId = d_2.Companion.getColumnIndexOrThrow(cursor, "id");
                    int iContentId = d_2.Companion.getColumnIndexOrThrow(cursor, "contentId");
                    int iTitle = d_2.Companion.getColumnIndexOrThrow(cursor, "title");
                    int iDesc = d_2.Companion.getColumnIndexOrThrow(cursor, "description");
                    int iCategory = d_2.Companion.getColumnIndexOrThrow(cursor, "categoryName");
                    int iIsLocked = d_2.Companion.getColumnIndexOrThrow(cursor, "isLocked");
                    int iContentType = d_2.Companion.getColumnIndexOrThrow(cursor, "contentType");
                    int iIsMix = d_2.Companion.getColumnIndexOrThrow(cursor, "isMix");
                    int iIsRemoteMix = d_2.Companion.getColumnIndexOrThrow(cursor, "isRemoteMix");
                    int iImageIds = d_2.Companion.getColumnIndexOrThrow(cursor, "drawableIds");
                    int iAudioIds = d_2.Companion.getColumnIndexOrThrow(cursor, "ambientSoundIds");
                    int iTs = d_2.Companion.getColumnIndexOrThrow(cursor, "timestamp");
                    int iBeat = d_2.Companion.getColumnIndexOrThrow(cursor, "beatFrequency");
                    int iCarrier = d_2.Companion.getColumnIndexOrThrow(cursor, "carrierFrequency");

                    RecentActivityEntry entry = null;
                    // As in kind 2, only the first row is read. For example, a result with three
                    // rows yields the entry built from row one.
                    if (cursor.moveToFirst()) {
                        long id = cursor.getLong(iId);
                        String contentId = cursor.getString(iContentId);
                        String title = cursor.getString(iTitle);
                        String desc = cursor.getString(iDesc);
                        String categoryName = cursor.getString(iCategory);
                        boolean isLocked = cursor.getInt(iIsLocked) != 0;
                        int contentType = cursor.getInt(iContentType);
                        boolean isMix = cursor.getInt(iIsMix) != 0;
                        boolean isRemote = cursor.getInt(iIsRemoteMix) != 0;
                        String imageIds = cursor.isNull(iImageIds) ? null : cursor.getString(iImageIds);
                        String audioIds = cursor.isNull(iAudioIds) ? null : cursor.getString(iAudioIds);
                        long ts = cursor.getLong(iTs);
                        Float beat = cursor.isNull(iBeat) ? null : cursor.getFloat(iBeat);
                        Float carrier = cursor.isNull(iCarrier) ? null : cursor.getFloat(iCarrier);
                        entry = new RecentActivityEntry(id, contentId, title, desc, categoryName, isLocked, contentType, isMix, isRemote, imageIds, audioIds, ts, beat, carrier);
                    }
                    // Null here means the query matched no row. The caller has to tell that apart
                    // from an entry.
                    return entry;
                } finally {
                    cursor.close();
                    q.release();
                }
            }

            // The scalar branch looks up no columns by name. It reads whatever the query's first
            // column holds.
            case 4: {
                RecentActivitySimpleDatabase_Impl impl = (RecentActivitySimpleDatabase_Impl) dao.database;
                RoomSQLiteQuery q = this.query;
                Cursor cursor = DBUtil.query(impl, q, false, null);
                try {
                    // Column 0 of the first row is read as an int and boxed. For example, a first
                    // row holding 7 returns 7, and a query with no rows returns 0, so an empty
                    // result cannot be told apart from a stored zero.
                    return cursor.moveToFirst() ? cursor.getInt(0) : 0;
                } finally {
                    // The close and release happen after the int is read, so the returned value
                    // does not depend on the cursor staying open.
                    cursor.close();
                    q.release();
                }
            }

            // Default maps a single row exactly like kinds 2 and 3. It also catches values that
            // have no case, so a mistyped kind still runs a query and does not throw.
            default: {
                RecentActivitySimpleDatabase_Impl impl = (RecentActivitySimpleDatabase_Impl) dao.database;
                RoomSQLiteQuery q = this.query;
                // As in every branch but 0, the query is released in this branch's finally, so
                // finalize leaves it alone for this kind.
                Cursor cursor = DBUtil.query(impl, q, false, null);
                try {
                    int iId = d_2.Companion.getColumnIndexOrThrow(cursor, "id");
                    int iContentId = d_2.Companion.getColumnIndexOrThrow(cursor, "contentId");
                    int iTitle = d_2.Companion.getColumnIndexOrThrow(cursor, "title");
                    int iDesc = d_2.Companion.getColumnIndexOrThrow(cursor, "description");
                    int iCategory = d_2.Companion.getColumnIndexOrThrow(cursor, "categoryName");
                    int iIsLocked = d_2.Companion.getColumnIndexOrThrow(cursor, "isLocked");
                    int iContentType = d_2.Companion.getColumnIndexOrThrow(cursor, "contentType");
                    int iIsMix = d_2.Companion.getColumnIndexOrThrow(cursor, "isMix");
                    int iIsRemoteMix = d_2.Companion.getColumnIndexOrThrow(cursor, "isRemoteMix");
                    int iImageIds = d_2.Companion.getColumnIndexOrThrow(cursor, "drawableIds");
                    int iAudioIds = d_2.Companion.getColumnIndexOrThrow(cursor, "ambientSoundIds");
                    int iTs = d_2.Companion.getColumnIndexOrThrow(cursor, "timestamp");
                    int iBeat = d_2.Companion.getColumnIndexOrThrow(cursor, "beatFrequency");
                    int iCarrier = d_2.Companion.getColumnIndexOrThrow(cursor, "carrierFrequency");

                    RecentActivityEntry entry = null;
                    // Rows after the first are never visited. The query's own ordering decides
                    // which row becomes the entry.
                    if (cursor.moveToFirst()) {
                        long id = cursor.getLong(iId);
                        String contentId = cursor.getString(iContentId);
                        String title = cursor.getString(iTitle);
                        String desc = cursor.getString(iDesc);
                        String categoryName = cursor.getString(iCategory);
                        boolean isLocked = cursor.getInt(iIsLocked) != 0;
                        int contentType = cursor.getInt(iContentType);
                        boolean isMix = cursor.getInt(iIsMix) != 0;
                        boolean isRemote = cursor.getInt(iIsRemoteMix) != 0;
                        String imageIds = cursor.isNull(iImageIds) ? null : cursor.getString(iImageIds);
                        String audioIds = cursor.isNull(iAudioIds) ? null : cursor.getString(iAudioIds);
                        long ts = cursor.getLong(iTs);
                        Float beat = cursor.isNull(iBeat) ? null : cursor.getFloat(iBeat);
                        Float carrier = cursor.isNull(iCarrier) ? null : cursor.getFloat(iCarrier);
                        entry = new RecentActivityEntry(id, contentId, title, desc, categoryName, isLocked, contentType, isMix, isRemote, imageIds, audioIds, ts, beat, carrier);
                    }
                    // Null means no row matched. It is returned after the finally has closed the
                    // cursor and released the query.
                    return entry;
                } finally {
                    cursor.close();
                    // This release comes second, after the cursor is closed, the same order used
                    // by kinds 1 to 4.
                    q.release();
                }
            }

        }
    }
}
