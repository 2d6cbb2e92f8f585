package com.project.rbxproject.room.Mixes;

import androidx.room.RoomDatabase;

import app.mixes.MixDao;

/**
 * Abstract, so the concrete database class supplies the MixDao instance.
 */
public abstract class MixDatabase extends RoomDatabase {
    public abstract MixDao mixDao();
}
