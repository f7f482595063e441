/*
 * Room row pairing a notification id, its primary key, with one boolean state.
 */
package com.peldano.model.persistance;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;
import android.support.annotation.NonNull;

/**
 * A notification seen by the app; the state is true once the notification was read.
 */
@Entity
public class NotificationsEntity {
    @PrimaryKey
    @NonNull
    private String notificationId = "";
    /**
     * A new entity starts with false until setNotificationState changes it.
     */
    private boolean notificationState;

    @NonNull
    public String getNotificationId() {
        return notificationId;
    }

    public void setNotificationId(@NonNull String notificationId) {
        this.notificationId = notificationId;
    }

    public boolean getNotificationState() {
        return notificationState;
    }

    public void setNotificationState(boolean notificationState) {
        this.notificationState = notificationState;
    }
}
