package app.recent.activity;

import R1.s_2;

import com.project.rbxproject.room.RecentActivity.RecentActivitySimpleDatabase_Impl;

import java.util.concurrent.Callable;

import kotlin.Unit;

import app.adapters.RecentActivityDaoImpl;
import app.mixes.MixBindingAdapter;
import app.recentactivity.RecentActivityEntry;

/**
 * Runs one write through the repository and returns Unit for kinds 0 and 1. For any other kind it
 * returns the Long from z().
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
        // Every branch has the same shape. b() runs first, and m() is reached only if the write
        // returns normally. i() sits in finally, so it runs even when the write or m() throws.
        switch (kind) {

            case 0: {
                RecentActivityRepository repo = this.dao;
                s_2 database = (RecentActivitySimpleDatabase_Impl) repo.database;
                database.b();
                try {
                    ((MixBindingAdapter) repo.readDispatcher).y(this.entity);
                    database.m();
                    return Unit.INSTANCE;
                } finally {
                    database.i();
                }
            }

            case 1: {
                RecentActivityRepository repo = this.dao;
                s_2 database = (RecentActivitySimpleDatabase_Impl) repo.database;
                database.b();
                try {
                    ((MixBindingAdapter) repo.onReading).y(this.entity);
                    database.m();
                    return Unit.INSTANCE;
                } finally {
                    database.i();
                }
            }

            // Any kind other than 0 or 1 lands here, negative values included.
            default: {
                RecentActivityRepository repo = this.dao;
                s_2 database = (RecentActivitySimpleDatabase_Impl) repo.database;
                database.b();
                try {
                    Long id = ((RecentActivityDaoImpl) repo.deliveryScope).z(this.entity);
                    database.m();
                    return id;
                } finally {
                    database.i();
                }
            }
        }	}
}
