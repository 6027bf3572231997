/*
 * Binds a list of BankCard objects to rows that show the bank name, the card number, a circular
 * logo and a shape button colored from the card's bg style. setCards only swaps the list
 * reference, so callers must call notifyDataSetChanged after it, and getCount reports 0 until a
 * list is set. Tapping a row's button opens CreateCardActivity with the card as the "data" extra
 * for a result, which the hosting Activity receives in onActivityResult.
 */
package app.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.allen.library.SuperButton;
import com.galnelor.R;
import com.galnelor.staff.activity.CreateCardActivity;
import com.galnelor.staff.bean.BankCard;
import com.sunfusheng.glideimageview.GlideImageView;

import app.util.RequestCodes;

import java.util.ArrayList;

/**
 * 我的银行卡列表适配器
 */
public class BankCardAdapter extends BaseAdapter {

    private Activity activity;
    /**
     * Held by reference as passed to setCards; null counts as an empty list.
     */
    private ArrayList<BankCard> cards;

    public BankCardAdapter(Activity activity) {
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
        BankCardViewHolder viewHolder;
        // The row is inflated once and its views are cached in the tag, so recycled rows skip the
        // findViewById lookups.
        if (adapterView == null) {
            adapterView = LayoutInflater.from(activity).inflate(R.layout.adapter_bank_card, null);
            viewHolder = new BankCardViewHolder();
            viewHolder.button = (SuperButton) adapterView.findViewById(R.id.layout);
            viewHolder.titleText = (TextView) adapterView.findViewById(R.id.tv_title);
            viewHolder.numberText = (TextView) adapterView.findViewById(R.id.tv_number);
            viewHolder.logoImage = (GlideImageView) adapterView.findViewById(com.csm.R.id.image);

            adapterView.setTag(viewHolder);
        } else {
            viewHolder = (BankCardViewHolder) adapterView.getTag();
        }

        //获取该条数据
        final BankCard card = getCard(position);
        // Color.parseColor throws IllegalArgumentException when the bank style is not a valid
        // color string, so that field must always hold one.
        viewHolder.button.setShapeSolidColor(Color.parseColor(card.getBank_bgstyle())).applyShape();
        viewHolder.titleText.setText(card.getBank_name());
        viewHolder.logoImage.loadCircle(card.getBank_logo(), R.drawable.image_default);

        viewHolder.numberText.setText(card.getCardno());

        // The listener is replaced on every bind, so a recycled row opens the card now at this
        // position and not the one it showed before.
        viewHolder.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, CreateCardActivity.class);
                intent.putExtra("data", card);
                // The request code comes from RequestCodes keyed by the target activity class, so
                // the result handler can match it with the same lookup.
                activity.startActivityForResult(intent, RequestCodes.getInstance().getRequestCode(CreateCardActivity.class));
            }
        });
        return adapterView;
    }


    class BankCardViewHolder {
        public TextView titleText;
        public TextView numberText;
        public SuperButton button;
        public GlideImageView logoImage;
    }

}
