/*
 * Builds a title-only row for each KullaniciEgzersizModel in a search list, showing sporad. Each
 * row is tagged with spor_id, so a picked result leads back to its exercise type.
 */
package info.talrotix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import info.talrotix.model.KullaniciEgzersizModel;
import info.talrotix.yeyekilover_v1.R;

public class searchEgzersizListAdapter extends ArrayAdapter<KullaniciEgzersizModel> {
    private final Context mContext;
    private final KullaniciEgzersizModel[] mKullaniciEgzersiz;

    public searchEgzersizListAdapter(Context context, int layoutResourceId, KullaniciEgzersizModel[] objects) {
        super(context, layoutResourceId, objects);
        mContext = context;
        mKullaniciEgzersiz = objects;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Starts as null, so if inflation itself throws, null is what getView returns.
        View rowView = null;
        try {
            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // 3. Get rowView from inflater
            rowView = inflater.inflate(R.layout.row_searchspor_list, parent, false);

            // 4. Get title view from the rowView
            TextView titleTextView = (TextView) rowView.findViewById(R.id.kullaniciEgzersizsearch);

            // 5. set Data
            titleTextView.setText(mKullaniciEgzersiz[position].sporad);
            rowView.setId(mKullaniciEgzersiz[position].spor_id);

        } catch (Exception exc) {
            // Any exception is caught and its message discarded. The method returns whatever row
            // was built up to that point.
            exc.getMessage();
        }
        // 6. return rowView
        return rowView;
    }
}
