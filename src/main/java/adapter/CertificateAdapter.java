/*
 * Supplies a RecyclerView with one item per Certificate, each showing the certificate image and
 * its name. The list is passed to the constructor and kept by reference, and getItemCount treats
 * null as empty.
 */
package adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elberix.company.bean.Certificate;
import com.galnelor.R;

import java.util.ArrayList;

public class CertificateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<Certificate> certificates;

    public CertificateAdapter(ArrayList<Certificate> certificates) {
        this.certificates = certificates;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The holder looks up its child views once in its constructor, so onBindViewHolder only
        // has to rebind data when RecyclerView recycles it.
        return new CertificateViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_worker_certificate,null));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates CertificateViewHolder instances.
        CertificateViewHolder viewHolder = (CertificateViewHolder) holder;
        Certificate certificate = certificates.get(position);
        // The launcher icon resource is passed to the loader alongside pic_url.
        com.sunfusheng.glideimageview.ImageLoader.with(viewHolder.avatarView).load(certificate.getPic_url(),R.mipmap.ic_launcher);
        viewHolder.nameView.setText(certificate.getName());
    }

    @Override
    public int getItemCount() {
        return null == certificates ? 0 : certificates.size();
    }

    class CertificateViewHolder extends RecyclerView.ViewHolder{

        ImageView avatarView;

        TextView nameView;

        public CertificateViewHolder(View itemView) {
            super(itemView);
            // The image id comes from the com.csm R class, while the name id comes from this app's
            // R class.
            avatarView = itemView.findViewById(com.csm.R.id.image);
            nameView = itemView.findViewById(R.id.tv_name);
        }
    }

}
