/*
 * Shows a list of banks, each row with the bank name, a square logo and a check image whose
 * selected state mirrors the item's isSelected flag. The adapter only reads that flag. To change
 * the selected bank, update the BankCard objects and then call notifyDataSetChanged, since
 * setCards does not refresh the list either.
 */
package app.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnelor.R;
import com.galnelor.staff.bean.BankCard;
import com.sunfusheng.glideimageview.GlideImageView;

import java.util.ArrayList;

public class BanksAdapter extends BaseAdapter {

    private Activity activity;
    private ArrayList<BankCard> cards;

    public BanksAdapter(Activity activity) {
        this.activity = activity;
    }

    public void setCards(ArrayList<BankCard> cards) {
        this.cards = cards;
    }

    @Override
    public int getCount() {
        return cards == null ? 0 : cards.size();
    }

    public BankCard getCard(int position) {
        return cards.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getCard(position);
    }

    @Override
    public long getItemId(final int position) {
        return position;
    }

    @Override
    public View getView(int position, View adapterView, ViewGroup collectionView) {
        BanksViewHolder viewHolder;
        // The first use inflates the row and stores its holder in the tag, and later calls for
        // recycled rows read it back.
        if (adapterView == null) {
            adapterView = LayoutInflater.from(activity).inflate(R.layout.adapter_banks, null);
            viewHolder = new BanksViewHolder();
            viewHolder.titleText = (TextView) adapterView.findViewById(R.id.tv_title);
            viewHolder.checkImage = (ImageView) adapterView.findViewById(R.id.image_check);
            viewHolder.logoImage = (GlideImageView) adapterView.findViewById(com.csm.R.id.image);

            adapterView.setTag(viewHolder);
        } else {
            viewHolder = (BanksViewHolder) adapterView.getTag();
        }

        //获取该条数据
        final BankCard card = getCard(position);
        viewHolder.titleText.setText(card.getBank_name());
        viewHolder.logoImage.load(card.getBank_logo(), R.drawable.image_default);

        // This is set on every bind, to true or false, because a recycled row would otherwise keep
        // the previous bank's check state.
        viewHolder.checkImage.setSelected(card.isSelected());

        return adapterView;
    }


    class BanksViewHolder {
        public TextView titleText;
        public ImageView checkImage;
        public GlideImageView logoImage;
    }

}
