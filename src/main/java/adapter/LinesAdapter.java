/*
 * Lists Lines entries with title, working-hours range and address. When an entry has no address,
 * getView starts a Baidu reverse geocode from the entry's attendance latitude and longitude. The
 * returned address is stored back on the entry and shown only if the row still belongs to that
 * entry. The entry itself is kept in the address view's tag, which is how the callback detects
 * that a recycled row now shows a different entry.
 */
package adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.elberix.company.bean.Lines;
import com.galnelor.R;

import java.util.ArrayList;

public class LinesAdapter extends BaseAdapter {
    private ArrayList<Lines> lines;

    @Override
    public Object getItem(int position) {
        return getLine(position);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the adapter can be attached before setLines is called.
        return lines == null ? 0 : lines.size();
    }

    public Lines getLine(int position) {
        return lines.get(position);
    }

    /**
     * Stores the reference without copying; the caller must call notifyDataSetChanged for the list
     * to redraw.
     */
    public void setLines(ArrayList<Lines> tally) {
        this.lines = tally;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LinesViewHolder holder;
        // A recycled view already carries its holder in the tag, so inflation and view lookups
        // happen only when none is offered.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adpater_lines, null);
            holder = new LinesViewHolder();
            holder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
            holder.timeText = (TextView) convertView.findViewById(R.id.tv_time);
            holder.addressText = (TextView) convertView.findViewById(R.id.tv_address);
            convertView.setTag(holder);
        } else {
            holder = (LinesViewHolder) convertView.getTag();
        }
        final Lines line = getLine(position);
        holder.nameText.setText(line.getTitle());
        // Start and end hours are joined with a dash, e.g. "08:00" and "17:00" give "08:00-17:00".
        holder.timeText.setText(line.getWorking_hours() + "-" + line.getOff_working_hours());
        // Records which entry this row now shows; a pending geocode callback compares against it
        // before writing to the row.
        holder.addressText.setTag(line);
        // A null or empty address triggers a lookup. Once a callback has stored the address, later
        // bindings of this entry take the else branch.
        if(TextUtils.isEmpty(line.getAddress())){
            final LinesViewHolder finalHolder = holder;
            // Clears any address left from the row's previous entry while the lookup is pending.
            finalHolder.addressText.setText("");
            // Each lookup gets its own GeoCoder, and the callback destroys it after the reverse
            // result arrives.
            final GeoCoder coder = GeoCoder.newInstance();
            coder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
                @Override
                public void onGetGeoCodeResult(GeoCodeResult result) {

                }
                @Override
                public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
                    // The address is saved on the entry even when the row has moved on, so the
                    // next binding of this entry shows it without a lookup.
                    line.setAddress(result.getAddress());
                    // Reference comparison: the text is written only if this exact Lines object is
                    // still tagged on the view.
                    if (finalHolder.addressText.getTag() == line) {
                        finalHolder.addressText.setText(result.getAddress());
                    }
                    coder.destroy();

                }
            });
            // Latitude and longitude arrive as strings parsed with Float.valueOf, so a non-numeric
            // value throws NumberFormatException here.
            LatLng ptCenter = new LatLng(Float.valueOf(line.getAttence_lat()), Float.valueOf(line.getAttence_lng()));
            //反Geo搜索
            coder.reverseGeoCode(new ReverseGeoCodeOption().location(ptCenter));
        }else {
            holder.addressText.setText(line.getAddress());
        }
        return convertView;
    }

    class LinesViewHolder {
        public TextView nameText;
        public TextView timeText;
        public TextView addressText;
    }
}
