/*
 * Builds one NotificationsEntity per given id, each with notification state false, and hands the
 * whole list to insertNotifications in a single call when run() executes. The constructor only
 * stores the id list and the database.
 */
package com.peldano.fragment.notifications;

import com.peldano.model.persistance.NotificationsDatabase;
import com.peldano.model.persistance.NotificationsEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Saves new notifications as unread.
 */
public class SaveNotifications implements Runnable {
    private List<String> IDsToSave;
    private NotificationsDatabase notificationsDatabase;

    public SaveNotifications(List<String> ids_to_save, NotificationsDatabase database) {
        IDsToSave = ids_to_save;
        notificationsDatabase = database;
    }

    @Override
    public void run() {
        List<NotificationsEntity> entities = new ArrayList<>();
        for (String id : IDsToSave) {
            NotificationsEntity entity = new NotificationsEntity();
            entity.setNotificationId(id);
            entity.setNotificationState(false);
            entities.add(entity);
        }
        // All ids go in as one batch insert, and an empty id list passes an empty list.
        notificationsDatabase.databaseAccess().insertNotifications(entities);
    }
}
