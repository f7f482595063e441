/*
 * Room access to NotificationsEntity rows keyed by notificationId: read all rows or one, insert a
 * batch, update one row, or delete by a list of ids.
 */
package com.peldano.model.persistance;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;
import android.arch.persistence.room.Update;

import java.util.List;

@Dao
public interface NotificationsDao {
    @Query("SELECT * FROM NotificationsEntity")
    List<NotificationsEntity> fetchAllNotifications();

    /**
     * Returns null when no row has this id.
     */
    @Query("SELECT * FROM NotificationsEntity WHERE notificationId = :notificationId")
    NotificationsEntity fetchOneNotificationsEntitybyNotificationId(String notificationId);

    /**
     * IGNORE skips any entity whose notificationId is already stored, so inserting never resets a
     * saved state.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    void insertNotifications(List<NotificationsEntity> notifications);

    @Update
    void updateNotification(NotificationsEntity notification);

    @Query("DELETE FROM NotificationsEntity WHERE notificationId IN (:notificationIds)")
    void deleteNotifications(List<String> notificationIds);
}
