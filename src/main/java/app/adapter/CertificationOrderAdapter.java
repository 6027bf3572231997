/*
 * Backs a RecyclerView of purchased certification courses, where each row shows a title, HTML
 * content and a progress bar. Every tap opens VideoClassActivity with the course's qc_id under the
 * "q_id" key, with no purchase check. Creation and binding are delegated to createHolder and
 * bindHolder, and the holder constructor sizes the cover. The list is only replaced by
 * setCertifications, so callers refresh the view themselves.
 */
package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnelor.R;
import com.galnelor.staff.activity.VideoClassActivity;
import com.galnelor.staff.bean.Certification;
import com.galnelor.staff.view.SeekBarView;

import app.util.ScreenUtil;

import java.util.ArrayList;

/**
 * 英语四六级列表已购订单列表适配器
 */
public class CertificationOrderAdapter extends RecyclerView.Adapter {

    private Context context;
    private ArrayList<Certification> certifications;

    public CertificationOrderAdapter(Context context) {
        this.context = context;
    }

    public void setCertifications(ArrayList<Certification> certifications) {
        this.certifications = certifications;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        bindHolder((CertificationOrderViewHolder) holder, i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        return createHolder(viewGroup, type);
    }

    @Override
    public int getItemCount() {
        // Returns 0 until a list is set, which keeps bindHolder from indexing a null list.
        return certifications == null ? 0 : certifications.size();
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    public CertificationOrderViewHolder createHolder(ViewGroup viewGroup, int type) {
        // A null parent drops the layout root's params, and the holder constructor replaces them
        // with match-parent width and wrap-content height.
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_certification_order, null);
        return new CertificationOrderViewHolder(view);
    }

    public void bindHolder(final CertificationOrderViewHolder viewHolder, int position) {
        final Certification certification = certifications.get(position);

        viewHolder.titleText.setText(certification.getTitle());
        // fromHtml with a mode flag exists from Android N on; earlier versions fall back to the
        // single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            viewHolder.descText.setText(Html.fromHtml(certification.getContent(),Html.FROM_HTML_MODE_COMPACT));
        } else {
            viewHolder.descText.setText(Html.fromHtml(certification.getContent()));
        }

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, VideoClassActivity.class);
                intent.putExtra("q_id", certification.getQc_id());
                context.startActivity(intent);
            }
        });

        // 学习进度（百分比）
        viewHolder.progressBar.setProgress(certification.getProgress());
    }


    public static class CertificationOrderViewHolder extends RecyclerView.ViewHolder {
        public TextView titleText;
        public TextView descText;
        public ImageView coverImage;
        public SeekBarView progressBar;

        public View itemView;

        public CertificationOrderViewHolder(View view) {
            super(view);
            this.itemView = view;

            itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));


            int screenWidth = ScreenUtil.getScreenWidth(view.getContext());
            int width = screenWidth/2;



            // Half the screen width at a 16:9 ratio: a 720-pixel screen gives 360 * 9 / 16 = 202
            // after integer truncation.
            int height = width*9/16;

            coverImage = (ImageView) this.itemView.findViewById(com.csm.R.id.image);
            // These are FrameLayout params, so in this row layout the cover image must sit
            // directly inside a FrameLayout.
            coverImage.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,height));

            titleText = (TextView) this.itemView.findViewById(R.id.tv_title);
            descText = (TextView) this.itemView.findViewById(R.id.tv_desc);
            progressBar = (SeekBarView) this.itemView.findViewById(R.id.seekBar);
        }
    }

}
