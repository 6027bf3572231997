/*
 * Shows a full-screen bottom sheet for buying one product: its first banner image, price, stock
 * and spec list, a quantity stepper, and a pay button. The constructor sizes and styles the
 * window, then bindViews wires the controls to the content view it just set. The quantity field is
 * shared by the minus and add handlers and read by submitOrder. submitOrder checks the first
 * spec's child id and then opens CreateGoodOrderActivity with the product, that id and the
 * quantity.
 */
package com.galnelor.staff.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.util.ScreenUtil;
import app.util.ToastUtil;

import app.adapter.SpecsAdapter2;

import com.galnelor.R;
import com.galnelor.base.framework.StillListView;
import com.galnelor.base.util.MoneyFormatUtils;
import com.galnelor.staff.activity.CreateGoodOrderActivity;
import com.galnelor.staff.bean.GoodDetails;

public class GoodBuyPopup extends PopupWindow {

    private GoodDetails goodDetails;
    private StillListView listView;
    private SpecsAdapter2 adapter;
    private TextView numberText;

    /**
     * Starts at 1 and is kept between 1 and 9999 by the stepper handlers, so the order never
     * carries zero.
     */
    private int quantity = 1;

    private Activity activity;

    public GoodBuyPopup(Activity activity, GoodDetails goodDetails) {
        this.activity = activity;
        this.goodDetails=goodDetails;
        setContentView(LayoutInflater.from(activity).inflate(R.layout.window_pay_shop, null));
        setWidth(ScreenUtil.getScreenWidth(activity));
        // The visible display frame's top edge gives the status bar height. For example, a screen
        // height of 1920 and a rect.top of 72 give a popup height of 1848, so the sheet fills
        // everything below the status bar.
        Rect rect = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        int statusBarHeight = rect.top;
        setHeight(ScreenUtil.getScreenHeight(activity) - statusBarHeight);
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true); // 设置外部可点击
        // Translucent black backdrop (alpha 0x66) that dims the activity behind the sheet.
        setBackgroundDrawable(new ColorDrawable(0x66000000));
        setAnimationStyle(R.style.popup_anim_bottom_top_style);
        update();

        // Views are looked up only after setContentView, because bindViews searches this inflated
        // layout.
        View view = getContentView();
        bindViews(view);
    }

    private void bindViews(View view) {
        view.findViewById(R.id.image_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        ImageView headImageView = (ImageView) view.findViewById(R.id.image);
        // The header image is loaded only when the banner list has entries, with image_default as
        // the placeholder; the list itself must not be null here.
        if (goodDetails.getBanner().size() > 0) {
            com.sunfusheng.glideimageview.ImageLoader.with(headImageView)
                    .load(goodDetails.getBanner().get(0), R.drawable.image_default);
        }
        ((TextView)view.findViewById(R.id.tv_price)).setText(MoneyFormatUtils.formatYuan
                (goodDetails.getPrice()));
        //总库存
        ((TextView)view.findViewById(R.id.tv_stock)).setText((goodDetails.getStack()));
        //规格适配器
        listView = (StillListView) view.findViewById(R.id.listView);
        numberText = (TextView) view.findViewById(R.id.tv_number);

        adapter = new SpecsAdapter2(goodDetails.getSpecs());
        listView.setAdapter(adapter);

        view.findViewById(R.id.image_minus).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The lower bound is 1, so a press at 1 changes nothing.
                if (quantity > 1) {
                    quantity--;
                    numberText.setText(String.valueOf(quantity));
                }
            }
        });

        view.findViewById(R.id.image_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The upper bound is 9999, so a press at 9999 changes nothing.
                if (quantity < 9999) {
                    quantity++;
                    numberText.setText(String.valueOf(quantity));
                }
            }
        });


        view.findViewById(R.id.btn_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitOrder();
            }
        });
    }

    private void submitOrder() {
        String sc_id = null;
       // If any specs exist, the first spec's child id must be non-empty, or a toast asks the user
       // to choose a spec and the popup stays open. With no specs, sc_id stays null and the order
       // goes ahead.
       if(goodDetails.getSpecs()!=null&&goodDetails.getSpecs().size()>0){
            sc_id= goodDetails.getSpecs().get(0).getChild_id();
           if(TextUtils.isEmpty(sc_id)){
               ToastUtil.showMessage(activity,"请先选择规格");
               return;
           }
        }
        // The popup is dismissed before the order screen is started, so it is not left open behind
        // it.
        dismiss();
        Intent intent = new Intent(activity, CreateGoodOrderActivity.class);
       intent.putExtra("good",goodDetails);
       intent.putExtra("sc_id",sc_id);
       intent.putExtra("num",quantity);
        activity.startActivity(intent);
    }
}
