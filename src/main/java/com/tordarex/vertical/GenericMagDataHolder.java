/*
 * Application subclass that publishes itself as a static instance in onCreate, sets the table of
 * contents folder path, and on Android O and later registers the notification channel. It also
 * owns the in-memory issue list that getIssueByContentId searches.
 */
package com.tordarex.vertical;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;

import com.melvarex.model.AppParameters;
import com.melvarex.model.Issue;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The application: holds the data shared across the app and creates the notification channel.
 */
public class GenericMagDataHolder extends Application {

    private static GenericMagDataHolder sharedInstance;
    private final List<Issue> issueList = new ArrayList<>();

    public static GenericMagDataHolder getSharedInstance() {
        return sharedInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // getSharedInstance returns null until this line runs.
        sharedInstance = this;
        // Resolves to a table_of_contents folder under getFilesDir; the folder itself is not
        // created here.
        AppParameters.ISSUE_TABLE_OF_CONTENTS_PATH = new File(getFilesDir(), "table_of_contents").getPath();

        // Push and podcast notifications are posted on this channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(getString(R.string.firebase_notification_channel_id),
                    getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT);
            // Re-creating an existing channel id on a later start still leaves just one channel.
            getSystemService(NotificationManager.class).createNotificationChannel(channel);
        }
    }

    /**
     * The issues known to the app, filled as they are fetched.
     */
    public List<Issue> getIssueList() {
        return issueList;
    }

    public Issue getIssueByContentId(String contentId) {
        // Linear search in list order: the first match wins, and the method returns null when none
        // matches.
        for (Issue issue : issueList) {
            if (issue.contentId.equals(contentId)) {
                return issue;
            }
        }
        return null;
    }
}
