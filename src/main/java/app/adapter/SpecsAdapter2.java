/*
 * Shows one row per product spec group: a label plus a nested grid of that group's choices, backed
 * by a SpecsAdapter. Tapping a choice writes its ss_id into the group's Specs object as the chosen
 * child id and redraws that grid. The selection therefore lives in the shared Specs list, not in
 * the views, so it survives row recycling and can be read back from the list.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galnelor.R;
import com.galnelor.base.framework.StillGridView;
import com.galnelor.staff.bean.Child;
import com.galnelor.staff.bean.Specs;

import java.util.ArrayList;

public class SpecsAdapter2 extends BaseAdapter {

    private ArrayList<Specs> specs;

    @Override
    public Object getItem(int i) {
        return getSpec(i);
    }

    public SpecsAdapter2(ArrayList<Specs> specs) {
        this.specs = specs;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return (specs == null ? 0 : specs.size());
    }

    public Specs getSpec(int i) {
        return specs.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        SpecsViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_specs, null);
            viewHolder = new SpecsViewHolder();
            viewHolder.labelView = (TextView) convertView.findViewById(R.id.tv_label);
            viewHolder.gridView = (StillGridView) convertView.findViewById(R.id.gridView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (SpecsViewHolder) convertView.getTag();
        }
        final Specs spec = getSpec(position);
        viewHolder.labelView.setText(spec.getSpec_name());
        // A new child adapter is built on every bind. A recycled row's grid always shows the group
        // it is now bound to, not the one it held before.
        final SpecsAdapter childAdapter = new SpecsAdapter(viewGroup.getContext(), spec);
        viewHolder.gridView.setAdapter(childAdapter);

        // The listener captures this bind's spec and childAdapter, so a tap updates the group the
        // row currently shows.
        viewHolder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object data = parent.getAdapter().getItem(position);
                // Items that are not Child instances are ignored and leave the selection
                // unchanged.
                if (data instanceof Child) {
                    Child child = (Child) data;
                    // Writing into the Specs object makes the choice visible to any holder of the
                    // same list. The redraw lets the child adapter show the new selection.
                    spec.setChild_id(child.getSs_id());
                    childAdapter.notifyDataSetChanged();
                }
            }
        });
        return convertView;
    }

    public class SpecsViewHolder {
        public TextView labelView;
        public StillGridView gridView;
    }

}
