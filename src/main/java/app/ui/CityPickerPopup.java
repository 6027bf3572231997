/*
 * A full-screen, dimmed popup that lists rows in a ListView from the window_address layout and
 * reports taps to a listener the caller supplies. The constructor sizes the window to the screen,
 * inflates the layout, fills the row list with the strings "0" through "9" and then wires up the
 * list. showAtAnchor measures an anchor view and places the window below it. A tap on a row first
 * dismisses the popup and then forwards the click unchanged.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galnelor.R;
import com.luck.picture.lib.tools.ScreenUtils;

import java.util.ArrayList;

public class CityPickerPopup extends PopupWindow {
    private boolean touchEnabled;
    private Context context;
    private Rect anchorRect = new Rect();
    private final int[] location = new int[2];
    private ArrayList<String> cities = new ArrayList<String>();
    private ListView listView;
    private AdapterView.OnItemClickListener itemClickListener;
    private int selectedIndex;
    private CityAdapter adapter;
    /**
     * Number of rows the constructor adds; getCount returns the list size, so this is also the
     * number of rows the ListView shows.
     */
    protected final int cityCount = 10;
    private int screenWidth, screenHeight;

    public CityPickerPopup(Context context) {
        this(context, -2, -2);
    }

    @SuppressLint("InflateParams")
    public CityPickerPopup(Context context, int width, int height) {
        this.context = context;
        setFocusable(true);            //设置PopupWindow可获得焦点
        setTouchable(true);            //设置PopupWindow可触摸
        setOutsideTouchable(true);    //设置非PopupWindow区域可触摸
        setAnimationStyle(R.style.popwin_anim_style);

        screenWidth = ScreenUtils.getScreenWidth(this.context);
        screenHeight = ScreenUtils.getScreenHeight(this.context);

        // Width and height come from the screen size here, so the popup covers the whole screen
        // and the translucent background dims everything behind the list.
        setWidth(screenWidth);
        setHeight(screenHeight);
        setBackgroundDrawable(new ColorDrawable(0x66000000));

        View view = LayoutInflater.from(this.context).inflate(R.layout.window_address, null);
        setContentView(view);

        for (int i = 0; i < cityCount; i++) {
            cities.add("" + i);
        }
        initList();
    }

    private void initList() {
        listView = getContentView().findViewById(R.id.listView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Dismissal comes before the callback, so the listener runs after the window has
                // started closing. It still receives the original parent, view, position and id.
                dismiss();
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(parent, view, position, id);
                }
            }
        });
        adapter = new CityAdapter();
        listView.setAdapter(adapter);
    }

    class CityAdapter extends BaseAdapter {

        @SuppressLint("SetTextI18n")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Builds a new 44dp-high, vertically centred TextView for each row. The dp value is
            // converted with the display density, e.g. 44dp at density 3.0 gives 132px.
            TextView convertView1 = new TextView(parent.getContext());
            convertView1.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 44,parent.getContext().getResources().getDisplayMetrics())));
            convertView1.setGravity(Gravity.CENTER_VERTICAL);
            convertView1.setText("北京");
            convertView1.setTextColor(Color.parseColor("#666666"));
            return convertView1;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public Object getItem(int position) {
            return cities.get(position);
        }

        @Override
        public int getCount() {
            return cities.size();
        }
    }

    public void showAtAnchor(View anchor) {
        anchor.getLocationOnScreen(location);
        anchorRect.set(location[0], location[1], location[0] + anchor.getWidth(), location[1]
                + anchor.getHeight());
        // With gravity 0, x and y are screen coordinates, and y is the anchor's bottom edge.
        // Because getWidth equals the screen width, x comes to about half the screen, e.g. 1080 -
        // 10 - 540 = 530.
        showAtLocation(anchor, 0, (screenWidth - 10 - this.getWidth() / 2), anchorRect.bottom);
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        adapter.notifyDataSetChanged();
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.itemClickListener = listener;
    }
}
