/*
 * Fills a list or grid of home categories, each row showing a name and an icon loaded from
 * getCategory_icon() with a fallback drawable. setCategories swaps the list reference without
 * refreshing, and getCount reports 0 until a list is set.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnelor.R;
import com.galnelor.staff.bean.Category;

import display.DensityUtil;
import app.util.ScreenUtil;

import java.util.ArrayList;

public class HomeCategoryAdapter extends BaseAdapter{

    private ArrayList<Category> categories;
    private Context context;
    private final int itemWidth;

    public HomeCategoryAdapter(Context context) {
        this.context = context;
        // Half the screen width minus dp2px(15): for a 1080-pixel screen where dp2px(15) returns
        // 45, this gives 495. It is computed once, so it stays fixed for the adapter's lifetime.
        this.itemWidth = ScreenUtil.getScreenWidth(context)/2 - DensityUtil.dp2px(15.0F);
    }

    public ArrayList<Category> getCategories() {
        return categories;
    }

    public void setCategories(ArrayList<Category> categories) {
        this.categories = categories;
    }

    @Override
    public int getCount() {
        return categories == null ? 0 : categories.size();
    }

    @Override
    public Object getItem(int position) {
        // There is no null guard here; getView only reaches it for positions below getCount, which
        // is 0 while the list is null.
        return categories.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View adapterView, ViewGroup collectionView) {
        HomeCategoryViewHolder viewHolder;
        if(adapterView == null){
            adapterView = LayoutInflater.from(context).inflate(R.layout.adapter_home_category,null);
            // The row was inflated without a parent, so its root params are lost; these give it
            // full width and content height inside an AbsListView.
            adapterView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));


            viewHolder = new HomeCategoryViewHolder();
            viewHolder.iconImage = (ImageView) adapterView.findViewById(com.csm.R.id.image);
            viewHolder.nameText = (TextView) adapterView.findViewById(R.id.tv_category);

            adapterView.setTag(viewHolder);
        } else {
            viewHolder = (HomeCategoryViewHolder) adapterView.getTag();
        }

        //获取该条数据
        Category category = (Category) getItem(position);

        viewHolder.nameText.setText(category.getCategory_name());

        // Called on every bind so a recycled row's icon is replaced, with icon_all passed as the
        // placeholder resource.
        com.sunfusheng.glideimageview.ImageLoader.with(viewHolder.iconImage).load(category.getCategory_icon(), R.drawable.icon_all);

        return adapterView;
    }

    class HomeCategoryViewHolder {
        public ImageView iconImage;
        public TextView nameText;
    }

}
