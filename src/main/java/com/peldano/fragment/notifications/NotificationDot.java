package com.peldano.fragment.notifications;

import android.app.Activity;
import android.arch.persistence.room.Room;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.peldano.R;
import com.peldano.RecdApplication;
import com.peldano.model.School;
import com.peldano.model.notifications.Notification;
import com.peldano.model.notifications.Notifications;
import com.peldano.model.persistance.NotificationsDatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NotificationDot {
    public static final String FEATURE_TAG = "Notifications";
    private static final String DATABASE_NAME = "notifications_db";
    private NotificationsDatabase notificationsDatabase;
    private Context notificationContext;
    private View viewGroup;
    private String appVersion;

    public NotificationDot(Context context, String version, View view){
        notificationContext = context;
        appVersion = version;
        viewGroup = view;
        //Set up the room for the notifications.
        notificationsDatabase = Room.databaseBuilder(notificationContext, NotificationsDatabase.class, DATABASE_NAME).build();
    }

    private int calculateNeededWidth(int totalNotifications){
        int widthNeeded = 1;

        if(totalNotifications < 10){
            widthNeeded = (int) notificationContext.getResources().getDimension(R.dimen.widthX1);
        }
        else if(totalNotifications < 100){
            widthNeeded = (int) notificationContext.getResources().getDimension(R.dimen.widthX10);
        }
        else if(totalNotifications < 1000){
            widthNeeded = (int) notificationContext.getResources().getDimension(R.dimen.widthX100);
        }
        else{
            widthNeeded = (int) notificationContext.getResources().getDimension(R.dimen.widthX1000);
        }

        return widthNeeded;
    }

    private void addNotificationDot(int totalCount){
        int widthSize = calculateNeededWidth(totalCount);
        //Set the red circle layout and set it's values.
        View redCircleLayout = ((Activity) notificationContext).getLayoutInflater().inflate(R.layout.layout_red_dot, null);
        TextView editText = (TextView) redCircleLayout.findViewById(R.id.editText);
        //Get the layoutParams and change the width that depends on the size of the digits
        ViewGroup.LayoutParams lp = editText.getLayoutParams();
        lp.width = widthSize;
        editText.setText(Integer.toString(totalCount));

        //Set the content description of the view that is showing the notification number
        viewGroup.setContentDescription(totalCount + " unread notifications, button.");

        //Add the Red Circle Layout to the passed in view group
        ViewGroup containerLayout = (ViewGroup) viewGroup;
        editText.setLayoutParams(lp);

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(widthSize, ViewGroup.LayoutParams.WRAP_CONTENT);

        if(totalCount <= 0){
            redCircleLayout.setVisibility(View.GONE); //Remove the red circle from the view if there are no notifications
        }
        else{
            redCircleLayout.setVisibility(View.VISIBLE);
        }

        containerLayout.addView(redCircleLayout, params);
    }

    public void getNotifications()throws InterruptedException{

        GetSavedNotifications getSavedNotifications = new GetSavedNotifications(notificationsDatabase);
        Thread tempThread = new Thread(getSavedNotifications);
        tempThread.start();
        tempThread.join();

        Log.d(FEATURE_TAG, "Get notifications joined.");

        final Map<String, Boolean> savedList = getSavedNotifications.getID();

        School selectedSchool = RecdApplication.getConfiguration().getSelectedSchool();
        //Get notifications
        Call<Notifications> notificationCall = RecdApplication.getRestAPIService().getNotifications(selectedSchool.school_id,
             appVersion, "Android", FEATURE_TAG);

        notificationCall.enqueue(new Callback<Notifications>() {
            @Override
            public void onResponse(Call<Notifications> call, Response<Notifications> response) {
                Notifications notifications = response.body();

                if(notifications != null && notifications.notifications != null) { // If notifications has a list of notifications that were retrieved
                    List<String> notificationIDList = new ArrayList<>();

                    for(Notification tempNotification : notifications.notifications){
                        notificationIDList.add(tempNotification.id); //Create a list of IDs that were returned from the REST API call
                    }

                    try { //Delete the saved notifications if no longer present inside the list
                        deleteNotifications(notificationIDList, savedList);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    try { //Save the notifications if they are not saved in the room yet.
                        saveNotifications(notificationIDList, savedList);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    try {
                        int totalUnreadNotifications = getUnreadMessageCount();
                        addNotificationDot(totalUnreadNotifications);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                notificationsDatabase.close();
            }

            @Override
            public void onFailure(Call<Notifications> call, Throwable t) {
                t.printStackTrace();
                notificationsDatabase.close();
            }
        });
    }

    private void deleteNotifications(List<String> notificationIDList, Map<String, Boolean> savedList)throws InterruptedException{

        List<String> deleteList = new ArrayList<>();

        for(String tempKey: savedList.keySet()){ //Go through the saved notifications that are currently in the room
            if(!checkIfExists(notificationIDList, tempKey)){ //If the notification value has no currently saved item, add it to the delete list.
                deleteList.add(tempKey);
            }
        }

        DeleteSavedNotifications deleteSavedNotifications = new DeleteSavedNotifications(deleteList, notificationsDatabase);
        Thread tempThread = new Thread(deleteSavedNotifications);
        tempThread.start();
        tempThread.join();

        Log.d(FEATURE_TAG, "Delete notifications joined.");
    }

    private Boolean checkIfExists(List<String> notificationIDList, String savedKey){
        Boolean isTherePreset = false;

        for(String s: notificationIDList){
            if(savedKey.equals(s)){
                isTherePreset = true;
                break;
            }
        }
        return isTherePreset;
    }

    private void saveNotifications(List<String> notificationIDList, Map<String, Boolean> savedList)throws InterruptedException{
        List<String> saveNotificationsList = new ArrayList<>();

        for(String gottenKey: notificationIDList){ //Go through the gotten notifications and check if they exist ot not
            if(!savedList.containsKey(gottenKey)) { //If it does not exist, add it to a list for it to be saved.
                saveNotificationsList.add(gottenKey);
            }
        }

        SaveNotifications saveNotifications = new SaveNotifications(saveNotificationsList, notificationsDatabase);
        Thread tempThread = new Thread(saveNotifications);
        tempThread.start();
        tempThread.join();

        Log.d(FEATURE_TAG, "Save notifications joined.");
    }

    private int getUnreadMessageCount()throws InterruptedException{

        GetSavedNotifications getSavedNotifications = new GetSavedNotifications(notificationsDatabase);
        Thread tempThread = new Thread(getSavedNotifications);
        tempThread.start();
        tempThread.join();

        Log.d(FEATURE_TAG, "Get notifications joined again.");

        Map<String, Boolean> savedList = getSavedNotifications.getID();

        int totalUnreadNotifications = 0; //Total unread notifications will provide a way for the view to get the amount of unread notifications there are.

        for(Boolean read: savedList.values()){
            if(!read){
                totalUnreadNotifications += 1;
            }
        }
        return totalUnreadNotifications;
    }

    public static void updateNotificationState(Context context, String notifications_id){
        UpdateNotifications updateNotifications = new UpdateNotifications(context, notifications_id);
        Thread tempThread = new Thread(updateNotifications);
        tempThread.start();
    }

    public static Boolean queryNotificationState(Context context, String notifications_id)throws InterruptedException{
        //Due to the nature of notification state, it will make a call and provide a value that is equal to it's state.
        QueryNotifications queryNotifications = new QueryNotifications(context, notifications_id);
        Thread tempThread = new Thread(queryNotifications);
        tempThread.start();
        tempThread.join();

        return queryNotifications.getNotificationState();
    }
}
