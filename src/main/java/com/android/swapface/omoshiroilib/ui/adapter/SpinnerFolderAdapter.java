/*
 * Shows each folder's name in the spinner's closed view, inflating a fresh row on every call and
 * ignoring convertView. The dropdown rows are left to ArrayAdapter's default binding of the same
 * layout and text id.
 */
package com.android.swapface.omoshiroilib.ui.adapter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.android.swapface.omoshiroilib.R;
import com.android.swapface.omoshiroilib.util.FolderPhoto;

import java.util.List;

public class SpinnerFolderAdapter extends ArrayAdapter<FolderPhoto> {


	private LayoutInflater inflater;

	public SpinnerFolderAdapter(Activity context, int resourceId,
															int textViewResourceId, List<FolderPhoto> list) {

		super(context, resourceId, textViewResourceId, list);
		inflater = context.getLayoutInflater();
	}

	@NonNull
	@Override
	public View getView(int position, View convertView, @NonNull ViewGroup parent) {

		View rowview = inflater.inflate(R.layout.spinner_row_folder, null, true);

		TextView tvFolder = rowview.findViewById(R.id.tvFolder);
		FolderPhoto folderPhoto = getItem(position);

		// A null item leaves the row's text as the layout defines it.
		if (folderPhoto != null) {
			tvFolder.setText(folderPhoto.getName());

		}
		return rowview;
	}
}
