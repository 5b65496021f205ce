package info.talrotix.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import info.talrotix.model.User;

/**
 * Spinner adapter of unit types: position p is values[p]. The layout's root must be a TextView;
 * it shows User.toString(), the unit's name.
 */
public class SpinAdapter extends ArrayAdapter<User> {

	public SpinAdapter(Context context, int textViewResourceId, User[] values) {
		super(context, textViewResourceId, values);
	}
}
