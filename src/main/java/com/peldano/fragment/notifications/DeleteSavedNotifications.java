/*
 * Holds the ids and the database until run, then deletes those rows in one deleteNotifications
 * call. Nothing happens until a thread or executor runs it.
 */
package com.peldano.fragment.notifications;

import com.peldano.model.persistance.NotificationsDatabase;

import java.util.List;

/**
 * Deletes saved notifications that the server no longer lists.
 */
public class DeleteSavedNotifications implements Runnable {
    private List<String> IDsToDelete;
    private NotificationsDatabase notificationsDatabase;

    public DeleteSavedNotifications(List<String> ids_to_delete, NotificationsDatabase database) {
        IDsToDelete = ids_to_delete;
        notificationsDatabase = database;
    }

    @Override
    public void run() {
        notificationsDatabase.databaseAccess().deleteNotifications(IDsToDelete);
    }
}
