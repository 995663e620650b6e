/*
 * On every creation and on every new intent, checks the category extra and passes podcast intents
 * to PodcastManager's handlePodcastIntent. The manager fragment is added before the first check,
 * so it is attached by the time that intent is handled.
 */
package com.tordarex.vertical;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.melvarex.helpers.PodcastManager;
import com.melvarex.model.GenericConst;

/**
 * Launcher activity: hosts the retained PodcastManager and hands podcast intents to it.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The retained fragment survives recreation, so it is added only once.
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (fragmentManager.findFragmentByTag(GenericConst.PODCAST_FRAGMENT_TAG) == null) {
            // commitNow attaches the fragment synchronously, before handleIntent below runs.
            fragmentManager.beginTransaction().add(PodcastManager.getPodcastManager(), GenericConst.PODCAST_FRAGMENT_TAG).commitNow();
        }
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        // Calling equals on the constant means a missing extra, which reads as null, doesn't
        // throw.
        if (GenericConst.CATEGORY_PODCAST.equals(intent.getStringExtra(GenericConst.INTENT_CATEGORY))) {
            PodcastManager.getPodcastManager().handlePodcastIntent(intent);
        }
    }
}
