package com.peldano.model.persistance;

import android.arch.persistence.room.Database;
import android.arch.persistence.room.RoomDatabase;

/**
 * Read state of the school's notifications. Callers build it with Room.databaseBuilder and use it
 * off the main thread only.
 */
@Database(entities = {NotificationsEntity.class}, version = 1, exportSchema = false)
public abstract class NotificationsDatabase extends RoomDatabase {
    public abstract NotificationsDao databaseAccess();
}
