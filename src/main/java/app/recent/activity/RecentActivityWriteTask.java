package app.recent.activity;

import androidx.room.RoomDatabase;

import com.project.rbxproject.room.RecentActivity.RecentActivitySimpleDatabase_Impl;

import java.util.concurrent.Callable;

import kotlin.Unit;

import app.recent.dao.RecentActivityDaoImpl;
import app.mixes.MixBindingAdapter;
import app.recentactivity.RecentActivityEntry;

/**
 * Runs one write through the repository and returns Unit for kinds 0 and 1. For any other kind it
 * returns the Long from insertAndReturnId().
 */
public final class RecentActivityWriteTask implements Callable {

    // Selects which write call() runs inside the transaction
    public final int kind;

    public final RecentActivityRepository dao;
    public final RecentActivityEntry entity;

    public RecentActivityWriteTask(RecentActivityRepository dao, RecentActivityEntry entity, int kind) {
        this.kind = kind;
        this.dao = dao;
        this.entity = entity;
    }

	@Override
	public final Object call() {
        // Every branch has the same shape. beginTransaction() runs first, and setTransactionSuccessful()
        // is reached only if the write returns normally. endTransaction() sits in finally, so it runs
        // even when the write or setTransactionSuccessful() throws.
        switch (kind) {

            case 0: {
                RecentActivityRepository repo = this.dao;
                RoomDatabase database = (RecentActivitySimpleDatabase_Impl) repo.database;
                database.beginTransaction();
                try {
                    ((MixBindingAdapter) repo.getReadDispatcher()).handle(this.entity);
                    database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    database.endTransaction();
                }
            }

            case 1: {
                RecentActivityRepository repo = this.dao;
                RoomDatabase database = (RecentActivitySimpleDatabase_Impl) repo.database;
                database.beginTransaction();
                try {
                    ((MixBindingAdapter) repo.getOnReading()).handle(this.entity);
                    database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    database.endTransaction();
                }
            }

            // Any kind other than 0 or 1 lands here, negative values included.
            default: {
                RecentActivityRepository repo = this.dao;
                RoomDatabase database = (RecentActivitySimpleDatabase_Impl) repo.database;
                database.beginTransaction();
                try {
                    Long id = ((RecentActivityDaoImpl) repo.getDeliveryScope()).insertAndReturnId(this.entity);
                    database.setTransactionSuccessful();
                    return id;
                } finally {
                    database.endTransaction();
                }
            }
        }	}
}
