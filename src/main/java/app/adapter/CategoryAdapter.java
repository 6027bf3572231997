/*
 * Supplies list rows for a list of categories, each showing the category name and a check icon
 * that depends on whether that category is selected. A row view is inflated only when no recycled
 * view is offered. The holder stored in the view's tag caches the two child views, so later calls
 * only rebind the text and the icon.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elberix.company.bean.Category;
import com.galnelor.R;

import java.util.List;

public class CategoryAdapter extends BaseAdapter {

    /**
     * Held as passed to the constructor and must not be null, because getCount and getCategory use
     * it without a check.
     */
    private List<Category> categories;

    @Override
    public Object getItem(int i) {
        return getCategory(i);
    }

    @Override
    public int getCount() {
        return categories.size();
    }

    public Category getCategory(int i) {
        return categories.get(i);
    }

    public CategoryAdapter(List<Category> categories) {
        this.categories = categories;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        CategoryViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_exercise, null);
            viewHolder = new CategoryViewHolder();
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.tv_title);
            viewHolder.checkView = (ImageView) convertView.findViewById(R.id.imageView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (CategoryViewHolder) convertView.getTag();
        }

        Category category = getCategory(position);
        viewHolder.nameView.setText(category.getName());
        // Both branches set the icon, so a recycled row never keeps the previous category's icon.
        if (category.isSelected()) {
            viewHolder.checkView.setImageResource(R.drawable.icon_right);
        } else {
            viewHolder.checkView.setImageResource(R.drawable.icon_choice);
        }
        return convertView;
    }

    class CategoryViewHolder {
        public TextView nameView;
        public ImageView checkView;
    }
}
