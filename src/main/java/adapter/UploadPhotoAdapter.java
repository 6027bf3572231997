/*
 * Shows photo slots in an AdapterView, each with a label, an image and a delete icon. A slot with
 * an empty path shows the default picture unscaled. A filled slot stretches its loaded image and,
 * if editable, shows a delete icon tagged with its position. The list comes from the constructor
 * and is held by reference.
 */
package adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elberix.company.bean.UploadPhoto;
import com.galnelor.R;

import java.util.ArrayList;

public class UploadPhotoAdapter extends BaseAdapter {

    private ArrayList<UploadPhoto> photos;

    @Override
    public Object getItem(int position) {
        return getPhoto(position);
    }

    public UploadPhotoAdapter(ArrayList<UploadPhoto> photos) {
        this.photos = photos;
    }

    @Override
    public int getCount() {
        return null == photos ? 0 : photos.size();
    }

    public UploadPhoto getPhoto(int position) {
        return photos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView,final ViewGroup parent) {
        UploadPhotoViewHolder holder;
        if(convertView == null){
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_upload_photo,null);
            holder = new UploadPhotoViewHolder();
            holder.nameView = convertView.findViewById(R.id.tv_name);
            holder.imageView = convertView.findViewById(com.csm.R.id.image);
            holder.deleteView = convertView.findViewById(R.id.image_delete);
            convertView.setTag(holder);
        }else {
            holder = (UploadPhotoViewHolder) convertView.getTag();
        }
        UploadPhoto photo = getPhoto(position);
        holder.nameView.setText(photo.getName());
        // A null or empty path uses CENTER_INSIDE so the default icon keeps its size; a real photo
        // uses FIT_XY to fill the cell.
        if(TextUtils.isEmpty(photo.getPath())){
            holder.imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        }else {
            holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        }
        // Runs for empty paths too, with the icon_pic resource passed alongside the path.
        com.sunfusheng.glideimageview.ImageLoader.with(holder.imageView).load(photo.getPath(), R.drawable.icon_pic);
        // Delete is offered only for editable slots that hold a photo; e.g. canEdit true with an
        // empty path still hides it.
        if(photo.isCanEdit()&&!TextUtils.isEmpty(photo.getPath())){
            holder.deleteView.setVisibility(View.VISIBLE);
            // The tag is rewritten on every bind, so a recycled row's delete icon always carries
            // its current position.
            holder.deleteView.setTag(position);
        }else {
            // GONE also removes the icon's space from the layout.
            holder.deleteView.setVisibility(View.GONE);
        }
        return convertView;
    }

    class UploadPhotoViewHolder {

        public TextView nameView;
        public ImageView imageView;
        public ImageView deleteView;

    }

}
