/*
 * Abstract Room database class with one abstract method returning its SessionCustomDao.
 */
package com.project.rbxproject.room.ROOMSession;

import androidx.room.RoomDatabase;

import app.session2.SessionCustomDao;

public abstract class SessionCustomDatabase extends RoomDatabase {
    public abstract SessionCustomDao sessionCustomDao();
}
