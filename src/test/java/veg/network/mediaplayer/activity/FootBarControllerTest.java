/*
 * Exercises the foot bar inside a real MainActivity, watching its visibility, alpha and saved
 * state under the "foot_token" and "foot_message" keys, and following its button clicks into
 * MainActivity.onFoot, which marks, deletes or shares files. A true first argument to showFootBar
 * or hideFootBar acts at once, and false fades, so faded steps are followed by endFade before
 * anything is checked. Real files are made in the cache directory so that deletes can be seen on
 * disk.
 */
package veg.network.mediaplayer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import veg.network.mediaplayer.library.R;

@RunWith(RobolectricTestRunner.class)
public class FootBarControllerTest {
    ActivityController<MainActivity> controller;
    MainActivity activity;
    View bar;

    @Before
    public void start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        bar = activity.findViewById(R.id.footbar);
    }

    Button button(View parent, int id) {
        return parent.findViewById(id);
    }

    Bundle saved() {
        Bundle state = new Bundle();
        // Takes a snapshot of what the controller would save, so tests can read the current token
        // and message without recreating the activity.
        activity.footBar.onSaveInstanceState(state);
        return state;
    }

    Uri file(String name) throws Exception {
        File file = new File(activity.getCacheDir(), name);
        // Fails if a file of that name is already there, so each test starts from files it made
        // itself.
        assertTrue(file.createNewFile());
        // A file Uri's getPath is the file's own path, which is what onFoot hands to File when
        // deleting.
        return Uri.fromFile(file);
    }

    /** Shows the bar with the token and clicks a button of it. */
    void click(Uri token, int buttonId) {
        // Shows at once with no message; the clicked button then passes this token to onFoot.
        activity.footBar.showFootBar(true, null, token);
        button(bar, buttonId).performClick();
    }

    void endFade() {
        // One second of looper time is expected to outlast any fade, so its end actions have run
        // by the time this returns.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
    }

    @Test
    public void barHasTextAndIconButtonsAndStartsHidden() {
        assertEquals(View.GONE, bar.getVisibility());
        String[] words = {"Mark", "Delete", "Share"};
        int[] ids = {R.id.footbar_button1, R.id.footbar_button2, R.id.footbar_button3};
        for (int i = 0; i < 3; i++) {
            assertEquals(words[i], button(bar, ids[i]).getText().toString());
            assertNotNull(button(bar, ids[i]).getCompoundDrawables()[0]);
        }
    }

    @Test
    public void plusEditionHasThreeEqualIconOnlyButtons() {
        // A package name ending in "plus" makes isMediaPlayerPlus true for this context only,
        // while resources still come from the activity.
        Context plus = new ContextWrapper(activity) {
            @Override
            public String getPackageName() {
                return "veg.network.mediaplayerplus";
            }
        };
        // A separately inflated layout keeps the activity's own bar in its normal form for the
        // other tests.
        View plusBar = LayoutInflater.from(activity).inflate(R.layout.main, null).findViewById(R.id.footbar);
        new FootBarController(plus, plusBar, activity);
        for (int id : new int[] {R.id.footbar_button1, R.id.footbar_button2, R.id.footbar_button3}) {
            Button button = button(plusBar, id);
            Spanned text = (Spanned) button.getText();
            assertEquals(" ", text.toString());
            // Each button is expected to carry its icon as a single ImageSpan over one space
            // instead of a left compound drawable, and to split the row equally by weight with
            // zero width.
            assertEquals(1, text.getSpans(0, 1, ImageSpan.class).length);
            assertNull(button.getCompoundDrawables()[0]);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) button.getLayoutParams();
            assertEquals(0, params.width);
            assertEquals(0.33f, params.weight, 0f);
        }
    }

    @Test
    public void showAndHideKeepThenDropMessageAndToken() throws Exception {
        Uri uri = file("a.mp4");
        activity.footBar.showFootBar(true, "one file", uri);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(uri, saved().getParcelable("foot_token"));
        activity.footBar.hideFootBar(true);
        assertEquals(View.GONE, bar.getVisibility());
        assertNull(saved().getParcelable("foot_token"));

        // A faded show must reach full alpha and stay visible once its animation ends.
        activity.footBar.showFootBar(false, "faded", uri);
        endFade();
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(1f, bar.getAlpha(), 0f);
        activity.footBar.hideFootBar(false);
        // Kept until the fade ends.
        assertEquals(uri, saved().getParcelable("foot_token"));
        endFade();
        assertEquals(View.GONE, bar.getVisibility());
        assertNull(saved().getParcelable("foot_token"));
        assertNull(saved().getCharSequence("foot_message"));

        // A faded show while a fade-out runs keeps the bar and the new token; paused frames
        // follow the clock, so the fade-out still runs 100 ms on.
        ShadowChoreographer.setPaused(true);
        // Shown at once, then a fade-out starts and is left partway through.
        activity.footBar.showFootBar(true, "one file", uri);
        activity.footBar.hideFootBar(false);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        activity.footBar.showFootBar(false, "again", uri);
        endFade();
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(uri, saved().getParcelable("foot_token"));
    }

    @Test
    public void markThenDeleteRemovesMarkedFilesAndTheToken() throws Exception {
        Uri marked = file("marked.mp4");
        Uri token = file("token.mp4");
        Uri kept = file("kept.mp4");
        // Mark only adds its token to the activity's list; the bar stays up and nothing is deleted
        // yet.
        click(marked, R.id.footbar_button1);
        // Delete adds its own token and then deletes every marked file, while the untouched kept
        // file must survive.
        click(token, R.id.footbar_button2);
        // onFoot hides the bar with a fade, so it only becomes GONE after the fade ends.
        endFade();
        assertFalse(new File(marked.getPath()).exists());
        assertFalse(new File(token.getPath()).exists());
        assertTrue(new File(kept.getPath()).exists());
        assertEquals(View.GONE, bar.getVisibility());
        assertTrue(activity.marked.isEmpty());
    }

    @Test
    public void shareStartsAChooserForMarkedFilesAndTheToken() throws Exception {
        Uri marked = file("marked.mp4");
        Uri token = file("token.mp4");
        click(marked, R.id.footbar_button1);
        click(token, R.id.footbar_button3);
        endFade();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        ArrayList<Uri> streams = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        // The shared list keeps marking order: the marked file first, then the token of the Share
        // click.
        assertEquals(Arrays.asList(marked, token), streams);
        // Sharing only hands the Uris to the chooser, so the files stay on disk.
        assertTrue(new File(marked.getPath()).exists());
        assertEquals(View.GONE, bar.getVisibility());
        assertTrue(activity.marked.isEmpty());
    }

    @Test
    public void clickOnHiddenBarDoesNothing() throws Exception {
        Uri uri = file("a.mp4");
        activity.footBar.showFootBar(true, null, uri);
        // Hiding at once drops the token, so the test expects later clicks to reach onFoot with
        // null, which returns before marking, deleting or sharing.
        activity.footBar.hideFootBar(true);
        button(bar, R.id.footbar_button1).performClick();
        button(bar, R.id.footbar_button2).performClick();
        assertTrue(new File(uri.getPath()).exists());
        assertTrue(activity.marked.isEmpty());
        button(bar, R.id.footbar_button3).performClick();
        // No chooser may have been started by the Share click on the hidden bar.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void recreatedBarShowsAgainOnlyWhenSomethingWasSaved() throws Exception {
        // With nothing shown, no token or message is saved, and the new bar should stay hidden.
        controller.recreate();
        assertEquals(View.GONE, controller.get().findViewById(R.id.footbar).getVisibility());

        Uri uri = file("a.mp4");
        controller.get().footBar.showFootBar(true, "one file", uri);
        controller.recreate();
        // recreate builds a new activity, and saved reads through this field, so it must point at
        // the new one.
        activity = controller.get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.footbar).getVisibility());
        // Token and message come back through onRestoreInstanceState and show the bar again.
        assertEquals(uri, saved().getParcelable("foot_token"));
        assertEquals("one file", saved().getCharSequence("foot_message").toString());
    }
}
