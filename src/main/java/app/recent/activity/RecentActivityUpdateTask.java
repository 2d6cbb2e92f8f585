package app.recent.activity;

import R1.s_2;
import R1.y_2;

import X1.j;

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
        s_2 database = (RecentActivitySimpleDatabase_Impl) this.dao.database;
        y_2 sharedStatement = (CleanupQuery) this.dao.volumeObserver;
        j statement = sharedStatement.a();

        // The label goes at index 1 and the priority at index 2. Both are set before any call on
        // the database.
        statement.f(1, this.label);
        statement.x(2, this.priority);

        // The outer finally also covers b(), so s() runs even if b() throws. The inner finally
        // makes i() run if c() or m() throws.
        try {
            database.b();
            try {
                statement.c();
                database.m();
                return Unit.INSTANCE;
            } finally {
                database.i();
            }
        } finally {
            // Hand the statement back to the shared statement holder
            sharedStatement.s(statement);
        }
    }
}
