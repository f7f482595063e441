/*
 * Holds a list of Notification objects in one public field.
 */
package com.peldano.model.notifications;

import java.util.List;

public class Notifications {
    public List<Notification> notifications;
}
