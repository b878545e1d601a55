package veg.network.mediaplayer.activity;

import java.io.File;
import java.util.ArrayList;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import veg.network.mediaplayer.activity.FilterListFragment.ViewMode;
import veg.network.mediaplayer.library.R;
import veg.network.mediaplayer.util.SharedSettings;

/**
 * Launcher activity: the side menu of view modes and the foot bar of Mark, Delete and Share.
 */
public class MainActivity extends FragmentActivity implements FootBarController.FootListener {
    FootBarController footBar;
    /** Media files marked through the foot bar, used by its Delete and Share. */
    ArrayList<Uri> marked = new ArrayList<Uri>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        // On re-creation the fragment manager brings the menu back.
        if (savedInstanceState == null)
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.menu_frame, new FilterListFragment()).commit();
        footBar = new FootBarController(this, findViewById(R.id.footbar), this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        footBar.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        footBar.onRestoreInstanceState(savedInstanceState);
    }

    public static String GetNameStream(Context context) {
        return context.getResources().getString(R.string.tab_name_streams);
    }

    public static String GetNameRecord(Context context) {
        return context.getResources().getString(R.string.tab_name_records);
    }

    /** The Plus edition is the same code under a package name ending in "plus". */
    public static boolean isMediaPlayerPlus(Context context) {
        return context.getPackageName().endsWith("plus");
    }

    /** Shows the mode chosen in the menu and returns the mode shown. */
    public ViewMode onUpdate(ViewMode mode) {
        setTitle(FilterListFragment.getNameofViewMode(this, mode));
        SharedSettings.getInstance().selectedTabNum =
                mode == ViewMode.VM_Streams ? 1 : mode == ViewMode.VM_Recorded ? 2 : 0;
        return mode;
    }

    /** Widens the menu pane to hold a name of the given width beside its row's icon. */
    public void onUpdateSlideSize(int width) {
        int icon = getResources().getDimensionPixelSize(R.dimen.row_icon_size);
        int padding = getResources().getDimensionPixelSize(R.dimen.row_padding);
        View menu = findViewById(R.id.menu_frame);
        // The row's padding on both sides and the title's left padding.
        menu.getLayoutParams().width = width + icon + 3 * padding;
        menu.requestLayout();
    }

    /** Mark (1) adds the file to the marked ones; Delete (2) and Share (3) act on them all. */
    @Override
    public void onFoot(Parcelable token, int buttonId) {
        if (token == null)
            return;
        Uri uri = (Uri) token;
        if (!marked.contains(uri))
            marked.add(uri);
        if (buttonId == 1)
            return;
        if (buttonId == 2) {
            for (Uri item : marked)
                new File(item.getPath()).delete();
        } else {
            Intent send = new Intent(Intent.ACTION_SEND_MULTIPLE);
            send.setType("*/*");
            send.putParcelableArrayListExtra(Intent.EXTRA_STREAM, marked);
            startActivity(Intent.createChooser(send, getString(R.string.foot_btn_share)));
        }
        // A new list, since the share intent keeps the old one.
        marked = new ArrayList<Uri>();
        footBar.hideFootBar(false);
    }
}
