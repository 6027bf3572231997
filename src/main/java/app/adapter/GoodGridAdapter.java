/*
 * Feeds a grid of goods in which each cell shows a banner image, a title, a formatted price and a
 * purchase-count line. The list comes from outside through setGoods and may be null until then, in
 * which case the grid has no cells. Cells are recycled through a holder kept in the view's tag.
 * Each bind reloads the banner, with a default drawable as placeholder.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnelor.R;
import com.galnelor.base.util.MoneyFormatUtils;
import com.galnelor.staff.bean.Good;

import app.util.ScreenUtil;
import display.DensityUtil;

import java.util.ArrayList;

public class GoodGridAdapter extends BaseAdapter {

    private ArrayList<Good> goods;
    private Context context;
    /**
     * Half the screen width less 15dp, in pixels. On a 1080px-wide screen at density 3 this is 540
     * - 45 = 495.
     */
    private final int imageWidth;


    public GoodGridAdapter(Context context) {
        this.context = context;
        imageWidth = ScreenUtil.getScreenWidth(context) / 2 - DensityUtil.dp2px(15f);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the grid can be shown before setGoods is called.
        return goods == null ? 0 : goods.size();
    }

    @Override
    public Object getItem(int i) {
        return goods.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        GoodGridViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_index_like, null);
            viewHolder = new GoodGridViewHolder();
            viewHolder.imageView = (ImageView) convertView.findViewById(com.csm.R.id.image);
            // The image gets match-parent width and wrap-content height only when the cell is
            // inflated, so recycled cells keep these params.
            viewHolder.imageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            viewHolder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
            viewHolder.priceView = (TextView) convertView.findViewById(R.id.tv_price);
            viewHolder.countView = (TextView) convertView.findViewById(R.id.tv_count);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (GoodGridViewHolder) convertView.getTag();
        }
        final Good good = (Good) getItem(position);
        viewHolder.titleView.setText(good.getTitle());
        com.sunfusheng.glideimageview.ImageLoader.with(viewHolder.imageView).load(good.getBanner(), R.drawable.image_default);
        viewHolder.priceView.setText(MoneyFormatUtils.formatYuan(good.getPrice()));
        // String concatenation turns the stack value into text before the fixed suffix is added.
        viewHolder.countView.setText(good.getStack() + "人购买");
        return convertView;
    }

    public ArrayList<Good> getGoods() {
        return goods;
    }

    /**
     * This does not call notifyDataSetChanged. The caller must refresh the grid after replacing
     * the list.
     */
    public void setGoods(ArrayList<Good> goods) {
        this.goods = goods;
    }

    class GoodGridViewHolder {
        public TextView titleView, priceView, countView;
        public ImageView imageView;

    }
}
