/*
 * Abstract Room database class with one abstract method returning its BeatCustomDao.
 */
package com.project.rbxproject.room.ROOMcustom;

import androidx.room.RoomDatabase;

import app.beats.BeatCustomDao;

public abstract class BeatCustomDatabase extends RoomDatabase {
    public abstract BeatCustomDao beatCustomDao();
}
