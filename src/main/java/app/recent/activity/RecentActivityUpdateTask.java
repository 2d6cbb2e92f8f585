package app.recent.activity;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

import androidx.sqlite.db.SupportSQLiteStatement;

import com.project.rbxproject.room.RecentActivity.RecentActivitySimpleDatabase_Impl;

import java.util.concurrent.Callable;

import kotlin.Unit;

import app.mixes.CleanupQuery;

/**
 * Runs the statement held by volumeObserver with a label and a priority, then hands it back to
 * that holder.
 */
public final class RecentActivityUpdateTask implements Callable {

    public final RecentActivityRepository dao;
    public final String label;
    public final int priority;

    public RecentActivityUpdateTask(RecentActivityRepository dao, String label, int priority) {
        this.dao = dao;
        this.label = label;
        this.priority = priority;
    }

	@Override
	public final Object call() {
        RoomDatabase database = (RecentActivitySimpleDatabase_Impl) this.dao.database;
        SharedSQLiteStatement sharedStatement = (CleanupQuery) this.dao.getVolumeObserver();
        SupportSQLiteStatement statement = sharedStatement.acquire();

        // The label goes at index 1 and the priority at index 2. Both are set before any call on
        // the database.
        statement.bindString(1, this.label);
        statement.bindLong(2, this.priority);

        // The outer finally also covers beginTransaction(), so release() runs even if it throws. The
        // inner finally makes endTransaction() run if the update or setTransactionSuccessful() throws.
        try {
            database.beginTransaction();
            try {
                statement.executeUpdateDelete();
                database.setTransactionSuccessful();
                return Unit.INSTANCE;
            } finally {
                database.endTransaction();
            }
        } finally {
            // Hand the statement back to the shared statement holder
            sharedStatement.release(statement);
        }
    }
}
