/*
 * Collects every saved notification into a map from id to read state when run. getID returns that
 * same map, so the map is only complete once run has finished.
 */
package com.peldano.fragment.notifications;

import com.peldano.model.persistance.NotificationsDatabase;
import com.peldano.model.persistance.NotificationsEntity;

import java.util.HashMap;
import java.util.Map;

/**
 * Reads the saved notifications: id to read state.
 */
public class GetSavedNotifications implements Runnable {
    private NotificationsDatabase notificationsDatabase;
    private Map<String, Boolean> savedNotifications = new HashMap<>();

    public GetSavedNotifications(NotificationsDatabase database) {
        notificationsDatabase = database;
    }

    @Override
    public void run() {
        for (NotificationsEntity entity : notificationsDatabase.databaseAccess().fetchAllNotifications()) {
            // If two rows share an id, the one fetched later overwrites the earlier state.
            savedNotifications.put(entity.getNotificationId(), entity.getNotificationState());
        }
    }

    public Map<String, Boolean> getID() {
        return savedNotifications;
    }
}
