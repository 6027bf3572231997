/*
 * Binds goods to RecyclerView rows showing a banner, title, price and stack value. Tapping a row
 * opens GoodDetailsActivity for that good. The framework callbacks delegate to the public
 * createHolder and bindHolder, so both paths share one inflation and one binding routine. The
 * holder looks up its child views once, in its constructor. The goods list is set from outside and
 * counts as empty while null.
 */
package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnelor.R;
import com.galnelor.base.util.MoneyFormatUtils;
import com.galnelor.staff.activity.GoodDetailsActivity;
import com.galnelor.staff.bean.Good;

import app.util.ScreenUtil;
import display.DensityUtil;

import java.util.ArrayList;

public class GoodRecyclerAdapter extends RecyclerView.Adapter {

    private ArrayList<Good> goods;
    private Context context;
    private final int imageWidth;


    public GoodRecyclerAdapter(Context context) {
        this.context = context;
        // Half the screen width less 15dp, in pixels. For example, 540 - 45 = 495 on a 1080px
        // screen at density 3.
        imageWidth = ScreenUtil.getScreenWidth(context) / 2 - DensityUtil.dp2px(15f);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // The cast holds because createHolder is the only place holders are made.
        bindHolder((GoodRecyclerViewHolder) viewHolder, i);
    }

    public GoodRecyclerViewHolder createHolder(ViewGroup viewGroup, int i) {

        // Inflating with a null root drops the layout attributes of the XML root, so the
        // RecyclerView gives the row its default layout params.
        return new GoodRecyclerViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_index_like, null));
    }

    public void bindHolder(GoodRecyclerViewHolder viewHolder, int i) {
        final Good good = goods.get(i);
        viewHolder.titleView.setText(good.getTitle());
        com.sunfusheng.glideimageview.ImageLoader.with(viewHolder.imageView).load(good.getBanner(), R.drawable.image_default);
        viewHolder.priceView.setText(MoneyFormatUtils.formatYuan(good.getPrice()));
        viewHolder.countView.setText(good.getStack());
        // A new listener is set on every bind and replaces the old one, so a recycled row opens
        // the good it currently shows.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, GoodDetailsActivity.class);
                // The detail screen receives the good's id under the key "sg_id".
                intent.putExtra("sg_id", good.getSg_id());
                context.startActivity(intent);

            }
        });

    }


    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getItemCount() {
        // A null list reports zero rows instead of throwing.
        return goods == null ? 0 : goods.size();
    }

    public ArrayList<Good> getGoods() {
        return goods;
    }

    public void setGoods(ArrayList<Good> goods) {
        // This does not notify the RecyclerView. The caller must call a notify method after
        // replacing the list.
        this.goods = goods;
    }

    class GoodRecyclerViewHolder extends RecyclerView.ViewHolder {
        /**
         * Shadows the inherited itemView field. The constructor points both at the same row view.
         */
        public View itemView;
        public TextView titleView, priceView, countView;
        public ImageView imageView;

        public GoodRecyclerViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            imageView = (ImageView) this.itemView.findViewById(com.csm.R.id.image);
            imageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            titleView = (TextView) this.itemView.findViewById(R.id.tv_title);
            priceView = (TextView) this.itemView.findViewById(R.id.tv_price);
            countView = (TextView) this.itemView.findViewById(R.id.tv_count);
        }
    }
}
