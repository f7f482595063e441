/*
 * Reads the stored read state of one notification id from the Room notifications database when run
 * on a worker thread; the caller joins that thread and then reads the result with
 * getNotificationState.
 */
package com.peldano.fragment.notifications;

import android.arch.persistence.room.Room;
import android.content.Context;

import com.peldano.model.persistance.NotificationsDatabase;

public class QueryNotifications implements Runnable {
    public static final String FEATURE_TAG = "Notifications";
    private static final String DATABASE_NAME = "notifications_db";
    private Boolean notificationState;
    private String IDToQuery;
    private NotificationsDatabase notificationsDatabase;

    public QueryNotifications(Context context, String Id_to_query){
        // Returned as false if read before run has finished.
        notificationState = false;
        notificationsDatabase = Room.databaseBuilder(context, NotificationsDatabase.class, DATABASE_NAME).build();
        IDToQuery = Id_to_query;
    }

    @Override
    public void run() {
        notificationState = notificationsDatabase.databaseAccess().fetchOneNotificationsEntitybyNotificationId(IDToQuery).getNotificationState();
        // The database is closed after the single query, so each instance serves one run.
        notificationsDatabase.close();
    }

    public Boolean getNotificationState(){
        return notificationState;
    }
}
