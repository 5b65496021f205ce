/*
 * Renders TuketimListModel entries as checkbox rows. Each entry's checboxstatus field is kept in
 * step with its checkbox, so the selection lives in the shared array and not in the views. getView
 * inflates a new row on every call, so the box is restored from checboxstatus each time a row is
 * built.
 */
package info.talrotix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import info.talrotix.model.TuketimListModel;
import info.talrotix.yeyekilover_v1.R;

public class KullaniciTuketimListKopyalaAdapter extends ArrayAdapter<TuketimListModel> {

    private final Context mContext;
    private final TuketimListModel[] mKullaniciTuketim;

    public KullaniciTuketimListKopyalaAdapter(Context context, int layoutResourceId, TuketimListModel[] objects) {
        super(context, layoutResourceId, objects);
        mContext = context;
        mKullaniciTuketim = objects;
    }

    @Override
    public View getView(final int position, View convertview, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        final View rowView = inflater.inflate(R.layout.row_tuketim_list_checbox, parent, false);

        TextView miktarTextView = (TextView) rowView.findViewById(R.id.kullaniciTuketimmiktar);
        TextView kaloriTextView = (TextView) rowView.findViewById(R.id.kullaniciTuketimkalori);
        TextView titleTextView = (TextView) rowView.findViewById(R.id.kullaniciTuketimTitle);
        final CheckBox checkBoxSec = (CheckBox) rowView.findViewById(R.id.checkBoxGunKopyala);

        // 5. set Data
        checkBoxSec.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckBox cbox = (CheckBox) v;
                if (cbox.isChecked()) {
                    checkBoxSec.setChecked(true);
                    mKullaniciTuketim[position].checboxstatus = 1;
                } else {
                    checkBoxSec.setChecked(false);
                    mKullaniciTuketim[position].checboxstatus = 0;
                }
            }
        });

        // Restores the stored choice onto the newly inflated checkbox. setChecked does not fire
        // the click listener, so restoring it writes nothing back.
        if (mKullaniciTuketim[position].checboxstatus==1){
            checkBoxSec.setChecked(true);
        } else {
            checkBoxSec.setChecked(false);
        }

        if (mKullaniciTuketim[position].urunmiktartanim.toLowerCase().indexOf("ml")>0){
        }
        // Writes the trimmed text back into the model every time the row is drawn, and replace
        // removes every occurrence of "1 ". For example, "1 Kase" becomes "Kase".
        mKullaniciTuketim[position].urunmiktartanim =mKullaniciTuketim[position].urunmiktartanim.replace("1 ","");
        // The lowercased text follows miktarsayi with no space between them, so 2 and "Kase" show
        // as "2kase".
        miktarTextView.setText(mKullaniciTuketim[position].miktarsayi.toString() + mKullaniciTuketim[position].urunmiktartanim.toLowerCase());
        kaloriTextView.setText(mKullaniciTuketim[position].kalori.toString() + " kcal");
        titleTextView.setText(mKullaniciTuketim[position].urunad);
        rowView.setId(mKullaniciTuketim[position].kullanicituketim_id);

        return rowView;
    }
}
