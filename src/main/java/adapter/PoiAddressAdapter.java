/*
 * Shows Baidu map suggestion results, each row with the suggestion key and its district, and
 * colours the first occurrence of the search keyword inside the key. updateSuggestions must supply
 * both the list and a non-null keyword before rows are bound, since getView calls indexOf with the
 * keyword. It does not notify the adapter, so the caller has to.
 */
package adapter;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.mapapi.search.sug.SuggestionResult;
import com.galnelor.R;

import java.util.List;

public class PoiAddressAdapter extends BaseAdapter {

    private List<SuggestionResult.SuggestionInfo> suggestions;
    /**
     * One span instance is reused for the highlight in every row.
     */
    ForegroundColorSpan highlightSpan = new ForegroundColorSpan(Color.parseColor("#41A9FF"));
    private String keyword;

    @Override
    public Object getItem(int position) {
        return getSuggestion(position);
    }

    @Override
    public int getCount() {
        return suggestions == null ? 0 : suggestions.size();
    }

    public SuggestionResult.SuggestionInfo getSuggestion(int position) {
        return suggestions.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder ;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_poiaddress, null);
            holder = new ViewHolder();
            holder.poiView = (TextView) convertView.findViewById(R.id.tv_poi);
            holder.addressView = (TextView) convertView.findViewById(R.id.tv_address);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        SuggestionResult.SuggestionInfo info = getSuggestion(position);
        holder.addressView.setText(info.district);

        // Only the first match is coloured. For example, key "Central Park West" with keyword
        // "Park" gives index 8, so characters 8 up to 12 turn blue.
        int keyIndex = info.key.indexOf(keyword);
        if (keyIndex >= 0) {
            SpannableString spannable = new SpannableString(info.key);
            // SPAN_INCLUSIVE_EXCLUSIVE means text inserted at the span's start takes the colour,
            // while text inserted at its end does not.
            spannable.setSpan(highlightSpan, keyIndex, keyIndex + keyword.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            holder.poiView.setText(spannable);
        } else {
            // Plain text on a miss replaces any spanned text left from a recycled row.
            holder.poiView.setText(info.key);
        }

        return convertView;
    }

    public void updateSuggestions(List<SuggestionResult.SuggestionInfo> suggestions, String keyword) {
        this.suggestions = suggestions;
        this.keyword = keyword;
    }

    class ViewHolder {

        public TextView poiView;
        public TextView addressView;
    }
}
