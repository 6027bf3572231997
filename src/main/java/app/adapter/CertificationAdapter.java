/*
 * Backs a RecyclerView of certification courses, binding a title and HTML content to each row and
 * routing taps by purchase state. onCreateViewHolder and onBindViewHolder delegate to createHolder
 * and bindHolder, and the holder's constructor sizes the cover image from the screen width.
 * Purchased items open VideoClassActivity and the others open CertificationDetailsActivity.
 * setCertifications only replaces the list reference, so a notify call must follow it.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnelor.R;
import com.galnelor.staff.activity.CertificationDetailsActivity;
import com.galnelor.staff.activity.VideoClassActivity;
import com.galnelor.staff.bean.Certification;

import app.util.ScreenUtil;

import java.util.ArrayList;

/**
 * 英语四六级列表列表适配器
 */
public class CertificationAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * Null until setCertifications runs; getItemCount reports 0 in the meantime, so bindHolder is
     * never reached with a null list.
     */
    private ArrayList<Certification> certifications;

    public CertificationAdapter(Context context) {
        this.context = context;
    }

    public void setCertifications(ArrayList<Certification> certifications) {
        this.certifications = certifications;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        bindHolder((CertificationViewHolder) holder, i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        return createHolder(viewGroup, type);
    }

    @Override
    public int getItemCount() {
        return certifications == null ? 0 : certifications.size();
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    public CertificationViewHolder createHolder(ViewGroup viewGroup, int type) {
        // Inflating with a null parent drops the root's layout params, so the holder constructor
        // sets match-parent width and wrap-content height in their place.
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_english_certification, null);
        return new CertificationViewHolder(view);
    }

    public void bindHolder(CertificationViewHolder viewHolder, int position) {
        final Certification certification = certifications.get(position);

        viewHolder.titleText.setText(certification.getTitle());
        // Android N and later take the compact-mode flag, and older versions only offer the
        // single-argument fromHtml.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            viewHolder.descText.setText(Html.fromHtml(certification.getContent(),Html.FROM_HTML_MODE_COMPACT));
        } else {
            viewHolder.descText.setText(Html.fromHtml(certification.getContent()));
        }

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the string "1" counts as bought, and comparing from the literal side also
                // treats a null flag as not bought. The two targets read different extra keys,
                // "q_id" and "qc_id", and both are filled with the same qc_id value.
                if ("1".equals(certification.getIs_buy())) {
                    Intent intent = new Intent(context, VideoClassActivity.class);
                    intent.putExtra("q_id", certification.getQc_id());
                    context.startActivity(intent);
                } else {
                    Intent intent = new Intent(context, CertificationDetailsActivity.class);
                    intent.putExtra("qc_id", certification.getQc_id());
                    context.startActivity(intent);
                }
            }
        });
    }


    public static class CertificationViewHolder extends RecyclerView.ViewHolder {
        public TextView titleText;
        public TextView descText;
        public ImageView coverImage;

        public View itemView;

        public CertificationViewHolder(View view) {
            super(view);
            this.itemView = view;

            this.itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));


            int screenWidth = ScreenUtil.getScreenWidth(view.getContext());
            int width = screenWidth/2;



            // The cover keeps a 16:9 ratio at half the screen width. Multiplying before dividing
            // keeps precision, so a 1080-pixel screen gives 540 * 9 / 16 = 303 after integer
            // truncation.
            int height = width*9/16;

            coverImage = (ImageView) this.itemView.findViewById(com.csm.R.id.image);
            // These are LinearLayout params, so in this row layout the cover's direct parent must
            // be a LinearLayout.
            coverImage.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,height));

            titleText = (TextView) this.itemView.findViewById(R.id.tv_title);
            descText = (TextView) this.itemView.findViewById(R.id.tv_desc);
        }
    }
}
