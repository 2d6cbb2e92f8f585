package com.project.rbxproject.room.ROOMcustom;

import database.RoomDatabase;

import beat.BeatCustomDao;

/**
 * Abstract, so the concrete database class supplies the BeatCustomDao instance.
 */
public abstract class BeatCustomDatabase extends RoomDatabase {
    public abstract BeatCustomDao beatDao();
}
