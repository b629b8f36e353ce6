package com.milavan.oneshot.free;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;

import java.util.ArrayList;

/**
 * Lists "W X H" labels and marks the size already stored for the camera: "res_x"/"res_y" for
 * camera 0, "res_x_2"/"res_y_2" for camera 1.
 */
public class CustomAdapter extends ArrayAdapter<String> {

	private int mCamera;

	public CustomAdapter(Context context, int resource, ArrayList<String> items, int camera) {
		super(context, resource, items);
		mCamera = camera;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The cast requires the row layout's root view to be a CheckedTextView.
		CheckedTextView row = (CheckedTextView) super.getView(position, convertView, parent);
		String suffix = (mCamera == 0) ? "" : "_2";
		// Built in the labels' "W X H" form, so a row is checked only on an exact string match.
		// With nothing stored this reads "0 X 0".
		String stored = Setting.getSetting(getContext(), "res_x" + suffix) + " X "
				+ Setting.getSetting(getContext(), "res_y" + suffix);
		row.setChecked(stored.equals(getItem(position)));
		return row;
	}
}
