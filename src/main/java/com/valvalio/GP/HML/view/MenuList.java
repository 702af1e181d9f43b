/*
 * Lists the commands given to addMenuList and, on a tap, sends the tapped command to the VM and
 * asks the activity to close the list. The labels are built in the same order as the command
 * array, so a list position is also an index into that array. addMenuList looks up the list view
 * among this layout's children, so the layout must already be inflated when it runs.
 */
package com.valvalio.GP.HML.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.valvalio.GP.HML.R;
import com.valvalio.GP.HML.midp.BaseMIDPActivity;

/**
 * The list of the MIDlet commands that don't fit on the soft keys (layout menu_list). Choosing one
 * sends it to the VM and closes the list.
 */
public class MenuList extends LinearLayout implements AdapterView.OnItemClickListener {

	private BaseMIDPActivity mActivity;
	private CommandButton[] mCommandButtons;
	private ListView mListView;

	public MenuList(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void addMenuList(BaseMIDPActivity activity, CommandButton[] commandButtons) {
		mActivity = activity;
		mCommandButtons = commandButtons;

		String[] labels = new String[commandButtons.length];
		for (int i = 0; i < commandButtons.length; i++) {
			String longLabel = commandButtons[i].getLongLabel();
			// A command with long label "Open file" shows that text; one whose long label is empty
			// shows its short label instead. A null long label would throw here.
			labels[i] = longLabel.equals("") ? commandButtons[i].getLabel() : longLabel;
		}
		mListView = (ListView) findViewById(R.id.menu_list_view);
		mListView.setAdapter(new ArrayAdapter<String>(activity, R.layout.menu_list_item, labels));
		mListView.setOnItemClickListener(this);
	}

	public void removeMenuList() {
		// The null check covers a call made before any addMenuList.
		if (mListView != null) {
			mListView.setAdapter(null);
		}
		mCommandButtons = null;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position indexes mCommandButtons directly; this only holds while the labels and the
		// command array share one order.
		mCommandButtons[position].sendCommand();
		mActivity.closeMenuList();
	}
}
