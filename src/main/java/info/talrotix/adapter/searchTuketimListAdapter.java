/*
 * Builds one list row for each consumption record in the array passed to the constructor. Each row
 * shows the title, the quantity with its unit and the calories. The array is kept as a field and
 * indexed by position, so it has to be the same array that the ArrayAdapter superclass counts.
 */
package info.talrotix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import info.talrotix.model.KullaniciTuketimModel;
import info.talrotix.yeyekilover_v1.R;

public class searchTuketimListAdapter extends ArrayAdapter<KullaniciTuketimModel> {
    private final Context mContext;
    private final KullaniciTuketimModel[] mKullaniciTuketim;

    public searchTuketimListAdapter(Context context, int resource,  KullaniciTuketimModel[] objects) {
        super(context, resource, objects);

        mContext = context;
        mKullaniciTuketim = objects;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on every call, and parent is given only for layout parameters
        // because attachToRoot is false.
        View rowView = inflater.inflate(R.layout.row_encok_tuketim_list, parent, false);

        TextView txtTuketimMiktar = (TextView) rowView.findViewById(R.id.kullaniciTuketimmiktar);
        TextView txtTuketimKalori = (TextView) rowView.findViewById(R.id.kullaniciTuketimkalori);
        TextView txtTuketimTitle = (TextView) rowView.findViewById(R.id.kullaniciTuketimTitle);
        try {

            txtTuketimTitle.setText(mKullaniciTuketim[position].urunad);
            // The row's view id is set to the product's urunid, so code that reads the row view's
            // id gets the product id.
            rowView.setId(mKullaniciTuketim[position].urunid);

            String grammikalorimi = "";
            // The unit code picks the label: 1 gives grams and 5 gives millilitres, so miktargram
            // 150.0 with code 1 shows "150.0 gr". Any other code leaves the quantity text empty.
            if (mKullaniciTuketim[position].miktargramtip == 1) {
                grammikalorimi = mKullaniciTuketim[position].miktargram + " gr";
            } else if (mKullaniciTuketim[position].miktargramtip == 5) {
                grammikalorimi = mKullaniciTuketim[position].miktargram + " ml";
            }
            txtTuketimMiktar.setText(grammikalorimi);
            // A miktarkalori of 230.5 gives "230.5 kcal". A null value throws, and the catch block
            // returns the row with only the fields set before that point.
            txtTuketimKalori.setText(mKullaniciTuketim[position].miktarkalori.toString() + " kcal");
        } catch (Exception exc) {
            exc.getMessage();
        }
        return rowView;
    }
}
