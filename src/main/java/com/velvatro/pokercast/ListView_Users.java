/*
 * Turns a list of user names into rows of the listview_users layout. Recycled rows are reused
 * through a ViewHolder kept as the row's tag.
 */
package com.velvatro.pokercast;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/*
 *  Adapter that lists user names.
 *  Each row's text view is tagged with the matching user id.
 */
public class ListView_Users extends ArrayAdapter<String>{
	private final Activity context;
	private final ArrayList<String> user;
	/**
	 * Indexed in step with the names, so it must be at least as long as the name list, or getView
	 * throws for the extra positions.
	 */
	private final ArrayList<String> id;
		
	private static class ViewHolder {
		public TextView UsersText;
	}

	public ListView_Users(Activity context, ArrayList<String> user_array
			, ArrayList<String> id_array) {
		super(context, R.layout.listview_users, user_array);
		this.context = context;
		this.user = user_array;
		this.id = id_array;
	}


	@Override
	public View getView(int position, View view, ViewGroup parent) {
		View rowView = view;
		LayoutInflater inflater = context.getLayoutInflater();
		ViewHolder holder;
		
		if (rowView==null) {
			rowView = inflater.inflate(R.layout.listview_users, parent, false);
			holder = new ViewHolder();
			holder.UsersText = (TextView) rowView.findViewById(R.id.userel_list);
			rowView.setTag(holder);
		} else {
			holder = (ViewHolder) rowView.getTag();
		}


		holder.UsersText.setText(user.get(position));
		// The id goes on the text view rather than the row, because the row's own tag already
		// holds the ViewHolder.
		holder.UsersText.setTag(id.get(position));
				
		return rowView;
	}
	
}
