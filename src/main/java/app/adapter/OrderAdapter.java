/*
 * Lists shop orders. Each row shows the good's banner, title, unit price, quantity, chosen specs
 * and an HTML-styled total line. The order status decides the action button: status "1" shows an
 * enabled pay button that reports the order to the RefreshListener under the action "pay", status
 * "3" shows a disabled grey cancelled label, and any other status hides the button. setOrders must
 * be called before appendOrders, and both refresh the list themselves. Rows are recycled through a
 * holder kept in the view's tag.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.allen.library.SuperButton;
import com.galnelor.R;
import com.galnelor.base.util.MoneyFormatUtils;
import com.galnelor.staff.bean.Good;
import com.galnelor.staff.bean.GoodOrder;
import com.galnelor.staff.bean.OrderListStatus;
import com.galnelor.staff.bean.RefreshListener;

import java.util.ArrayList;
import java.util.Map;

public class OrderAdapter extends BaseAdapter {

    private ArrayList<GoodOrder> orders;

    private Context context;
    /**
     * Receives pay taps as onRefresh("pay", order). The owner decides what paying means.
     */
    private RefreshListener listener;
    private OrderListStatus status;

    @Override
    public int getCount() {
        return orders == null ? 0 : orders.size();
    }

    public GoodOrder getOrder(int i) {
        return orders.get(i);
    }

    @Override
    public Object getItem(int i) {
        return getOrder(i);
    }

    /**
     * The context is used to inflate rows, so it must be able to provide a LayoutInflater.
     */
    public OrderAdapter(Context context,RefreshListener listener,OrderListStatus status) {
        this.context = context;
        this.listener = listener;
        this.status = status;
    }


    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        OrderViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_shop_order_list, null);
            viewHolder = new OrderViewHolder();
            viewHolder.specView = (TextView) convertView.findViewById(R.id.tv_style);
            viewHolder.totalView = (TextView) convertView.findViewById(R.id.tv_product);
            viewHolder.imageView = (ImageView) convertView.findViewById(com.csm.R.id.image);
            viewHolder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
            viewHolder.priceView = (TextView) convertView.findViewById(R.id.tv_price);
            viewHolder.countView = (TextView) convertView.findViewById(R.id.tv_count);
            viewHolder.actionButton = (SuperButton) convertView.findViewById(R.id.tv_status);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (OrderViewHolder) convertView.getTag();
        }

        final GoodOrder order = getOrder(position);
        // Each order must carry a good, because its banner, title and price are read without a
        // null check.
        final Good good = order.getGood();
        com.sunfusheng.glideimageview.ImageLoader.with(viewHolder.imageView).load(good.getBanner(), R.drawable.image_default);
        viewHolder.titleView.setText(good.getTitle());
        viewHolder.priceView.setText(MoneyFormatUtils.formatYuan(good.getPrice()));
        // Shows the quantity with a leading "X", for example "X3".
        viewHolder.countView.setText("X" + order.getNum());

        String spec = "";

        // Builds "key:value " for every spec entry, so {colour=red} gives "colour:red ". An empty
        // map gives an empty string, and the map's own iteration order sets the order of the
        // entries. getSpec must not return null.
        for (Map.Entry entry:order.getSpec().entrySet()){
            spec += (entry.getKey() + ":" + entry.getValue() + " ");
        }

        viewHolder.specView.setText(spec);


        if ("1".equals(order.getStatus())){
            viewHolder.actionButton.setVisibility(View.VISIBLE);
            viewHolder.actionButton.setShapeSolidColor(Color.parseColor("#FC844C")).setShapeStrokeColor(Color.parseColor("#FC844C")).applyShape();
            viewHolder.actionButton.setTextColor(Color.parseColor("#ffffff"));
            viewHolder.actionButton.setText("立即支付");
            // Re-enabled explicitly because a recycled row may have been disabled by the status
            // "3" branch.
            viewHolder.actionButton.setEnabled(true);
            viewHolder.actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onRefresh("pay",order);
                }
            });
        }else if ("3".equals(order.getStatus())){
            viewHolder.actionButton.setVisibility(View.VISIBLE);
            viewHolder.actionButton.setShapeSolidColor(Color.parseColor("#1a999999")).setShapeStrokeColor(Color.parseColor("#999999")).applyShape();
            viewHolder.actionButton.setTextColor(Color.parseColor("#999999"));
            viewHolder.actionButton.setText("已取消");
            // Disabling stops a listener left over from an earlier status "1" binding from firing
            // on this row.
            viewHolder.actionButton.setEnabled(false);
        }else {
            // GONE removes the button from layout, so rows without an action take no space for it.
            viewHolder.actionButton.setVisibility(View.GONE);
        }

        // The total is the unit amount times the quantity. For example, getAmont 12 and getNum 3
        // pass 36 to formatYuan. The first placeholder is the raw quantity, and the shipping text
        // in the last segment is fixed.
        viewHolder.totalView.setText(Html.fromHtml(String.format("<font size=\"24\" color=\"#666666\">共%1$s件商品 合计 : </font><font size=\"28\" color=\"#333333\">%2$s</font><font size=\"24\" color=\"#666666\">(含邮费 ¥0.00)</font>", order.getNum(), MoneyFormatUtils.formatYuan(order.getAmont() * order.getNum()))));


        return convertView;
    }

    public void setOrders(ArrayList<GoodOrder> orders) {
        this.orders = orders;
        notifyDataSetChanged();
    }

    public void appendOrders(ArrayList<GoodOrder> orders) {
        // Throws if setOrders has not yet supplied a list, because orders is still null.
        this.orders.addAll(orders);
        notifyDataSetChanged();
    }

    class OrderViewHolder {
        public TextView specView, totalView, titleView, priceView, countView;
        public ImageView imageView;
        public SuperButton actionButton;
    }
}
