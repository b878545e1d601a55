/*
 * Drives the side menu through a real MainActivity built by Robolectric and checks it only from
 * the outside: row names, icons and title colours, touches dispatched to the list, and the
 * activity title and shared tab number that MainActivity.onUpdate sets for the chosen mode. Each
 * test starts from a fresh activity and a reset tab number, and reads a row only after the main
 * looper has run its queued work.
 */
package veg.network.mediaplayer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.graphics.Color;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import veg.network.mediaplayer.activity.FilterListFragment.ViewMode;
import veg.network.mediaplayer.library.R;
import veg.network.mediaplayer.util.SharedSettings;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FilterListFragmentTest {
    static final int RED = Color.parseColor("#d50000");
    static final int DARK = Color.parseColor("#010101");
    static final String[] NAMES = {"Files", "Streams", "Cameras", "My records", "M3U", "WiFi transfer", "Settings"};

    ActivityController<MainActivity> controller;

    @Before
    public void start() {
        // SharedSettings is a process-wide singleton that MainActivity.onUpdate writes, so a value
        // left by an earlier test would change which row starts highlighted here.
        SharedSettings.getInstance().selectedTabNum = 0;
        controller = Robolectric.buildActivity(MainActivity.class).setup();
    }

    View row(int position) {
        // Runs queued layout and posted work, since the list has no child views to read until it
        // has been laid out.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = controller.get().findViewById(android.R.id.list);
        // getChildAt counts laid-out children from the first visible one, so this matches an
        // adapter position only while the list is not scrolled.
        return list.getChildAt(position);
    }

    int color(int position) {
        return ((TextView) row(position).findViewById(R.id.row_title)).getCurrentTextColor();
    }

    FilterListFragment menu() {
        return (FilterListFragment) controller.get().getSupportFragmentManager()
                .findFragmentById(R.id.menu_frame);
    }

    @Test
    public void opensWithOneRowPerModeInOrder() {
        ListView list = controller.get().findViewById(android.R.id.list);
        assertEquals(NAMES.length, list.getAdapter().getCount());
        for (int i = 0; i < NAMES.length; i++) {
            assertEquals(NAMES[i], ((TextView) row(i).findViewById(R.id.row_title)).getText().toString());
            assertNotNull(((ImageView) row(i).findViewById(R.id.row_icon)).getDrawable());
        }
    }

    /**
     * Number 1 should highlight Streams at row 1 and number 2 My records at row 3; recreate builds
     * a new activity whose menu is restored by the fragment manager, so the highlight must be
     * re-read from the singleton each time.
     */
    @Test
    public void selectedTabNumPicksTheFirstRedRowOnEachCreation() {
        assertEquals(RED, color(0));
        SharedSettings.getInstance().selectedTabNum = 1;
        controller.recreate();
        assertEquals(RED, color(1));
        assertEquals(DARK, color(0));
        SharedSettings.getInstance().selectedTabNum = 2;
        controller.recreate();
        assertEquals(RED, color(3));
        assertEquals(DARK, color(1));
    }

    /** Touches the list over the row; a move goes 100 pixels down. */
    void touch(int position, int... actions) {
        View view = row(position);
        // Vertical centre of the row in the list's own coordinates, the space dispatchTouchEvent
        // on the parent expects.
        int y = view.getTop() + view.getHeight() / 2;
        for (int action : actions)
            ((View) view.getParent()).dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 1,
                    action == MotionEvent.ACTION_MOVE ? y + 100 : y, 0));
    }

    void tap(int position) {
        touch(position, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP);
    }

    /**
     * Cameras maps to tab number 0 in onUpdate because only Streams and My records get numbers of
     * their own.
     */
    @Test
    public void touchedRowTurnsRedAndIsShown() {
        // A touch that turns into a scroll leaves the mode.
        touch(3, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP);
        assertEquals(RED, color(0));
        assertEquals(DARK, color(3));
        assertEquals(0, SharedSettings.getInstance().selectedTabNum);

        tap(3);
        assertEquals(RED, color(3));
        assertEquals(DARK, color(0));
        assertEquals("My records", controller.get().getTitle().toString());
        assertEquals(2, SharedSettings.getInstance().selectedTabNum);

        tap(1);
        assertEquals(RED, color(1));
        assertEquals(DARK, color(3));
        assertEquals("Streams", controller.get().getTitle().toString());
        assertEquals(1, SharedSettings.getInstance().selectedTabNum);

        tap(2);
        assertEquals("Cameras", controller.get().getTitle().toString());
        assertEquals(0, SharedSettings.getInstance().selectedTabNum);
    }

    @Test
    public void menuPaneTakesTheReportedWidth() {
        // The test expects row_icon_size to be 32 and row_padding 8 pixels here, so a width of 200
        // gives 200 + 32 + 3 × 8 = 256.
        View pane = controller.get().findViewById(R.id.menu_frame);
        // Default graphics measure no text, so the menu reports nothing and the pane keeps its width.
        assertEquals(160, pane.getWidth());
        controller.get().onUpdateSlideSize(200);
        // requestLayout only schedules the layout pass; idling the looper runs it before the width
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(200 + 32 + 3 * 8, pane.getWidth());
    }

    @Test
    public void selectMovesTheHighlight() {
        // VM_M3U is the fifth mode, so its row is at position 4.
        menu().select(ViewMode.VM_M3U);
        assertEquals(RED, color(4));
        assertEquals(DARK, color(0));
    }

    @Test
    public void namesEveryModeAndNothingWithoutContext() {
        // Indexed by ordinal, so the order must follow ViewMode; Help and Exit get names but no
        // menu rows, which is why NAMES holds only seven.
        String[] all = {"Files", "Streams", "Cameras", "My records", "M3U", "WiFi transfer", "Settings", "Help", "Exit"};
        for (ViewMode mode : ViewMode.values())
            assertEquals(all[mode.ordinal()], FilterListFragment.getNameofViewMode(mode));
        assertEquals("", FilterListFragment.getNameofViewMode(null, ViewMode.VM_Streams));
    }
}
