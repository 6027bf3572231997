/*
 * Supplies a RecyclerView with image-only items, one per Certificate, from a list passed to the
 * constructor and kept by reference. It uses its own layout and binds only pic_url, with no name
 * text; a null list yields zero items.
 */
package adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.elberix.company.bean.Certificate;
import com.galnelor.R;

import java.util.ArrayList;

public class CertificationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<Certificate> certificates;

    public CertificationAdapter(ArrayList<Certificate> certificates) {
        this.certificates = certificates;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CertificationViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_worker_certification,null));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only returns CertificationViewHolder
        // instances.
        CertificationViewHolder viewHolder = (CertificationViewHolder) holder;
        // RecyclerView passes positions below getItemCount, so get stays in range while the list
        // is unchanged.
        Certificate certificate = certificates.get(position);
        com.sunfusheng.glideimageview.ImageLoader.with(viewHolder.avatarView).load(certificate.getPic_url(),R.mipmap.ic_launcher);
    }

    @Override
    public int getItemCount() {
        return null == certificates ? 0 : certificates.size();
    }

    class CertificationViewHolder extends RecyclerView.ViewHolder{

        ImageView avatarView;

        public CertificationViewHolder(View itemView) {
            super(itemView);
            // The image id is resolved from com.csm.R, not from this app's own R class.
            avatarView = itemView.findViewById(com.csm.R.id.image);
        }
    }

}
