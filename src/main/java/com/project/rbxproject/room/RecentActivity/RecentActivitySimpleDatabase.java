package com.project.rbxproject.room.RecentActivity;

import androidx.room.RoomDatabase;

import dao.RecentActivityDao;

/**
 * Abstract, so the concrete database class supplies the RecentActivityDao instance.
 */
public abstract class RecentActivitySimpleDatabase extends RoomDatabase {
    public abstract RecentActivityDao recentActivityDao();
}
