/*
 * Write callables for one MixObject, each run inside a Room transaction. The type picks the DAO
 * helper: 0 inserts and returns the new id, and 1 and the other types return an Integer count from
 * their handler.
 */
package app.mixes;

import com.project.rbxproject.room.Mixes.MixDatabase_Impl;
import com.project.rbxproject.room.Mixes.MixObject;

import androidx.room.RoomDatabase;

import java.util.concurrent.Callable;

public final class MixWriteCallable implements Callable {
    public final int type;
    public final MixDao dao;
    public final MixObject mixObject;

    public MixWriteCallable(MixDao mixDao, MixObject mixObject, int type) {
        this.type = type;
        this.dao = mixDao;
        this.mixObject = mixObject;
    }

    @Override // java.util.concurrent.Callable
    public final Object call() {
        RoomDatabase roomDatabase;
        switch (this.type) {
            case 0:
                MixDao mixDao = this.dao;
                roomDatabase = (MixDatabase_Impl) mixDao.database;
                // Each branch marks the transaction successful only after the helper returns.
                // endTransaction runs in finally, so if the helper throws, the transaction ends
                // without success and SQLite rolls it back.
                roomDatabase.beginTransaction();
                try {
                    // The Long from insertAndReturnId is returned unchanged as the call's result.
                    Long l = ((TimerSheetListener) mixDao.timerListener).insertAndReturnId(this.mixObject);
                    roomDatabase.setTransactionSuccessful();
                    return l;
                } finally {
                    roomDatabase.endTransaction();
                }
            case 1:
                MixDao mixDao2 = this.dao;
                roomDatabase = (MixDatabase_Impl) mixDao2.database;
                roomDatabase.beginTransaction();
                try {
                    // The int from handle is boxed so it can be returned through Callable's Object
                    // result.
                    int delete = ((MixBindingAdapter) mixDao2.bindingAdapter).handle(this.mixObject);
                    roomDatabase.setTransactionSuccessful();
                    return Integer.valueOf(delete);
                } finally {
                    roomDatabase.endTransaction();
                }
            // Any type other than 0 and 1 takes this branch and updates through the session
            // handler.
            default:
                MixDao mixDao3 = this.dao;
                roomDatabase = (MixDatabase_Impl) mixDao3.database;
                roomDatabase.beginTransaction();
                try {
                    int delete2 = ((AddToThisSessionHandler) mixDao3.sessionHandler).handle(this.mixObject);
                    roomDatabase.setTransactionSuccessful();
                    return Integer.valueOf(delete2);
                } finally {
                    roomDatabase.endTransaction();
                }
        }
    }
}
