/*
 * Lists shipping addresses, each showing the receiver, phone, full address and a default-address
 * marker. The edit button opens ModifyShipActivity for result with the address attached. In pick
 * mode, tapping a row returns that address to the hosting activity and finishes it. Both flows
 * cast the view's context to Activity, so the adapter must be used inside one. setShips replaces
 * the list and refreshes it, and a null list shows no rows.
 */
package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galnelor.R;
import com.galnelor.staff.activity.ModifyShipActivity;
import com.galnelor.staff.bean.Ship;

import app.util.RequestCodes;

import java.util.ArrayList;

public class ShipAdapter extends BaseAdapter {

    private ArrayList<Ship> ships;
    /**
     * Fixed at construction. When true, row taps return the tapped address to the caller.
     */
    private boolean pickMode;

    public ShipAdapter(boolean pickMode) {
        this.pickMode = pickMode;
    }

    @Override
    public int getCount() {
        return ships == null ? 0 : ships.size();
    }

    @Override
    public Object getItem(int i) {
        return ships.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ShipViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ShipViewHolder();
            convertView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_ship, null);
            viewHolder.addressView = (TextView) convertView.findViewById(R.id.tv_address);
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.phoneView = (TextView) convertView.findViewById(R.id.tv_phone);
            viewHolder.deleteView = (TextView) convertView.findViewById(R.id.btn_delete);
            viewHolder.editView = (TextView) convertView.findViewById(R.id.btn_edit);
            viewHolder.defaultView = (TextView) convertView.findViewById(R.id.checkBox);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ShipViewHolder) convertView.getTag();
        }
        final Ship ship = (Ship) getItem(position);
        viewHolder.nameView.setText(ship.getReceiver());
        viewHolder.phoneView.setText(ship.getReceiver_phone());
        viewHolder.addressView.setText(ship.obtainAddress());
        // The selected state drives both the label below and any state-based drawable on the view.
        // It is recomputed on each bind so recycled rows do not keep the old state.
        viewHolder.defaultView.setSelected("1".equals(ship.getIs_default()));
        if (viewHolder.defaultView.isSelected()) {
            viewHolder.defaultView.setText("默认地址");
        } else {
            viewHolder.defaultView.setText("设为默认");
        }
        // Each bind tags the default, edit and delete views with the current ship, so code reading
        // these tags finds the address the row now shows.
        viewHolder.defaultView.setTag(ship);
        viewHolder.editView.setTag(ship);
        viewHolder.editView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Context context = view.getContext();
                ShipAdapter.this.openEditor(context, ship);
            }
        });
        viewHolder.deleteView.setTag(ship);
        // The row listener is replaced on every bind. Outside pick mode a tap does nothing.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pickMode) {
                    // The activity's own launching intent is reused as the result intent, with the
                    // address stored under the Ship class's simple name.
                    Intent intent = ((Activity) v.getContext()).getIntent();
                    intent.putExtra(Ship.class.getSimpleName(), ship);
                    ((Activity) v.getContext()).setResult(Activity.RESULT_OK, intent);
                    ((Activity) v.getContext()).finish();
                }
            }
        });
        return convertView;
    }

    public void openEditor(Context context, Ship ship) {
        Intent intent = new Intent();
        intent.setClass(context, ModifyShipActivity.class);
        intent.putExtra("data", ship);
        ((Activity) context).startActivityForResult(intent, RequestCodes.getInstance().getRequestCode(ModifyShipActivity.class));
    }

    public void setShips(ArrayList<Ship> ships) {
        this.ships = ships;
        notifyDataSetChanged();
    }


    class ShipViewHolder {
        public TextView nameView, addressView, phoneView, editView, deleteView, defaultView;

    }
}
