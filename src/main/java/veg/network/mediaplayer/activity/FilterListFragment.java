/*
 * Builds a side list of view modes and keeps one of them highlighted. Rows are added in
 * onActivityCreated according to integer resource flags, and SampleAdapter binds each row. A tap
 * sets selected_tag, colours that row and passes the mode to MainActivity.onUpdate, whose result
 * becomes the selection. While the rows are bound for the first time, their label widths are
 * measured and the widest is sent once to MainActivity.onUpdateSlideSize. The static context set
 * in onActivityCreated is shared by all instances, so mode names resolve only after it is set.
 */
package veg.network.mediaplayer.activity;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import veg.network.mediaplayer.library.R;
import veg.network.mediaplayer.util.SharedSettings;

/**
 * List of view modes; a tap on a row switches the selection and reports the new mode to
 * MainActivity, which may override it.
 */
public class FilterListFragment extends ListFragment {
    @SuppressWarnings("unused")
	public static final String TAG = "FilterListFragment";
	/**
	 * One row: tag is the label captured when the row was built and is the text that gets
	 * measured, iconRes is a drawable id and imode is the mode the row selects.
	 */
	private class SampleItem {
		public String tag;
		public int iconRes;
		public ViewMode imode;
		public SampleItem(String tag, int iconRes, ViewMode mode) {
			this.tag = tag;
			this.iconRes = iconRes;
			this.imode = mode;
		}
	}

	public enum ViewMode {
		VM_Files,
		VM_Streams,
		VM_Cams,
		VM_Recorded,
		VM_M3U,
		VM_WiFi,
		VM_Settings,
		VM_Help,
        VM_Exit;
	}
	
	/**
	 * Mode of the last row added; when getView binds that row, text measuring stops. It stays
	 * VM_Settings if no tab flag is enabled.
	 */
	ViewMode last_item = ViewMode.VM_Settings;
	/**
	 * Mode to highlight; it is changed by onActivityCreated, by a tap, by the mode onUpdate
	 * returns and by select().
	 */
	ViewMode selected_tag = ViewMode.VM_Files;
	/**
	 * Row view whose title is currently red, so onSelectView can turn it back to dark when another
	 * row is chosen.
	 */
	View selected_view = null;
	static Context context = null;
	/**
	 * True until the row for last_item has been bound; text_width_max keeps the widest label seen
	 * in pixels.
	 */
	boolean is_check_text_bounds = true;
	int text_width_max = 0;
	
    /**
     * The name defaults to the files tab string, which is what VM_Files gets since it has no case;
     * VM_Streams and VM_Recorded take their names from MainActivity.
     */
    static public String getNameofViewMode(Context context, ViewMode mode) {
    	if (context == null) return "";
    	
		Resources res = context.getResources();
		String name = res.getString(R.string.tab_name_files);
    	switch(mode) {
    	case VM_Streams:
    		name = MainActivity.GetNameStream(context);
    		break;
    	case VM_Recorded:
    		name = MainActivity.GetNameRecord(context);
    		break;
    	case VM_Cams:
    		name = res.getString(R.string.tab_name_cameras);
    		break;
    	case VM_WiFi:
    		name = res.getString(R.string.tab_name_wifitransfer);
    		break;
    	case VM_Settings:
    		name = res.getString(R.string.action_settings);
    		break;
    	case VM_Help:
    		name = res.getString(R.string.action_help);
    		break;
    	case VM_Exit:
    		name = res.getString(R.string.action_exit);
    		break;
    	case VM_M3U:
    		name = res.getString(R.string.tab_name_m3u);
    		break;
    	}
    	return name;
    }

    /**
     * Uses the static context, so it returns an empty string until onActivityCreated has run.
     */
    static public String getNameofViewMode(ViewMode mode) {
    	return getNameofViewMode(context, mode);
    }
    
    public class SampleAdapter extends ArrayAdapter<SampleItem> {
		public SampleAdapter(Context context) {
			super(context, 0);
		}

		/**
		 * Reuses convertView when one is given; the tag, title, highlight and touch listener are
		 * set again on every bind, so a recycled row never keeps the previous item's data.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
			
			if (convertView == null) {
				view = LayoutInflater.from(getContext()).inflate(R.layout.filterrow, null);
			} else {
				view = convertView;
			}
			
			SampleItem item = getItem(position);
			
			ImageView icon = view.findViewById(R.id.row_icon);
			icon.setImageResource(item.iconRes);

			TextView title = view.findViewById(R.id.row_title);
			MainActivity main_activity = (MainActivity) getActivity();
			
			view.setTag(item);
			title.setText(getNameofViewMode(item.imode));
			
			// onSelectView also returns the earlier highlighted row to dark, so only one title is
			// red.
			if (selected_tag == item.imode)
				onSelectView(view);

			view.setOnTouchListener(new View.OnTouchListener() {
	            public boolean onTouch(View v, MotionEvent event) {
					// Only a tap, the up of a gesture that the row kept from its down, switches the
					// mode; a scroll takes the gesture from the row with a cancel.
					if (event.getAction() != MotionEvent.ACTION_UP)
						return event.getAction() == MotionEvent.ACTION_DOWN;
					// The item is read from the view's tag, which this bind set to the row's
					// current item.
					SampleItem item = (SampleItem) v.getTag();
	    			
					selected_tag = item.imode;
					onSelectView(v);
					
					MainActivity mmain_activity = (MainActivity) getActivity();
					if (mmain_activity != null) { 
						// MainActivity may refuse or redirect the mode; when it returns another
						// one, the list is redrawn so getView highlights the row of the returned
						// mode instead.
						ViewMode res = mmain_activity.onUpdate(item.imode);
						selected_tag = res;
						if (res != item.imode)
							notify_changed();
					}
	            	return false;
	            }
	        });
			
			// auto-resize
			
			if (is_check_text_bounds) {
				// Measures the tag text with the title's own paint; for widths 120, 180 and 150
				// the maximum becomes 180.
				Rect r = new Rect();
				TextPaint tp = title.getPaint();
				tp.getTextBounds(item.tag, 0, item.tag.length(), r);
				
				int text_width = r.width();
				if (text_width > text_width_max) {
					text_width_max = text_width;
				}
				
				// For rows Files, Streams and Settings, binding the Settings row stops measuring
				// and reports 180; a width of zero is not reported.
				if (item.imode == last_item) {
					is_check_text_bounds = false;
					if (main_activity != null && text_width_max > 0)
						main_activity.onUpdateSlideSize(text_width_max);
				}
			}

			return view;
		}

		/**
		 * Does nothing if v is already highlighted; a null v only clears the previous highlight.
		 */
		public void onSelectView(View v) {
			if (selected_view != v) {
				if (selected_view != null) { 
					TextView title = selected_view.findViewById(R.id.row_title);
					title.setTextColor(Color.parseColor("#010101"));
				}
				selected_view = v;
				if (selected_view != null) { 
					TextView title = selected_view.findViewById(R.id.row_title);
					title.setTextColor(Color.parseColor("#d50000"));
				}
			}
		}

	}

	/**
	 * The adapter is null before onActivityCreated sets it, in which case nothing is redrawn.
	 */
	public void notify_changed() {
		SampleAdapter adapter = (SampleAdapter) getListAdapter();
		if (adapter != null)
			adapter.notifyDataSetChanged();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.filterlist, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Tab number 2 selects Recorded and 1 selects Streams; any other value keeps the current
		// selection, VM_Files on a fresh fragment.
		if (SharedSettings.getInstance().selectedTabNum == 2)
			selected_tag = ViewMode.VM_Recorded;
		else
		if (SharedSettings.getInstance().selectedTabNum == 1)
			selected_tag = ViewMode.VM_Streams;

		// Measuring restarts for the new adapter, but text_width_max keeps any larger width found
		// earlier.
		is_check_text_bounds = true;
		// Must be set before the getNameofViewMode calls below, or every row name would be empty.
		context = getActivity().getApplicationContext();
		SampleAdapter adapter = new SampleAdapter(getActivity());

		// A row is added only when its flag equals 1, in this fixed order, and last_item ends as
		// the last enabled row; Help and Exit are never added here.
		if (1 == getResources().getInteger(R.integer.tab_files)) {
			adapter.add(new SampleItem(getNameofViewMode(ViewMode.VM_Files),
					R.drawable.s_files, ViewMode.VM_Files));
			last_item = ViewMode.VM_Files;
		}

		if (1 == getResources().getInteger(R.integer.tab_streams)) {
			adapter.add(new SampleItem(getNameofViewMode(ViewMode.VM_Streams),
					R.drawable.s_streams, ViewMode.VM_Streams));
			last_item = ViewMode.VM_Streams;
		}

		if (1 == getResources().getInteger(R.integer.tab_cams)) {
			adapter.add(new SampleItem(getNameofViewMode(ViewMode.VM_Cams),
					R.drawable.s_world_cams, ViewMode.VM_Cams));
			last_item = ViewMode.VM_Cams;
		}

		if (1 == getResources().getInteger(R.integer.tab_records)) {
			adapter.add(new SampleItem(getNameofViewMode(ViewMode.VM_Recorded),
					R.drawable.s_myrecords, ViewMode.VM_Recorded));
			last_item = ViewMode.VM_Recorded;
		}

		if (1 == getResources().getInteger(R.integer.tab_m3u)) {
			adapter.add(new SampleItem(getNameofViewMode(ViewMode.VM_M3U),
					R.drawable.s_m3u, ViewMode.VM_M3U));
			last_item = ViewMode.VM_M3U;
		}

		if (1 == getResources().getInteger(R.integer.tab_upload)) {
			adapter.add(new SampleItem(getNameofViewMode(ViewMode.VM_WiFi),
					R.drawable.s_fuploader, ViewMode.VM_WiFi));
			last_item = ViewMode.VM_WiFi;
		}

		if (1 == getResources().getInteger(R.integer.tab_settings)) {
			adapter.add(new SampleItem(getNameofViewMode(ViewMode.VM_Settings), R.drawable.s_settings,
					ViewMode.VM_Settings));
			last_item = ViewMode.VM_Settings;
		}

		setListAdapter(adapter);
	}
		
	/**
	 * Changes the highlight without calling MainActivity.onUpdate.
	 */
	public void select(ViewMode imode) {
		selected_tag  = imode;
		notify_changed();
	}
}
