/*
 * Shows one car's details from a CarEntity in a fixed-size dialog, with its photo, favourite state
 * and a row of star views. The constructors store the entity and open the userInfo preferences.
 * init, run from onCreate, binds the views and uses the stored is_vip value to choose between the
 * raw and the processed car number and phone. Taps on the favourite and call rows go to the host
 * through ClickListenerInterface, while the close icon dismisses the dialog directly. setScButton
 * and setDtype change the favourite label and need init to have run first.
 */
package com.belteren.util.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belteren.whllcz.R;
import com.belteren.whllcz.entity.CarEntity;
import com.belteren.whllcz.utils.SystemUtil;
import com.squareup.picasso.Picasso;

/**
 * 自定义dialog
 */
public class CarInfoDialog extends Dialog {

    private Context context;
    private String adv_url = "";
    private String imge_path = "";
    /**
     * A value of 1 makes setDtype replace the favourite label; the two-argument constructor leaves
     * it at 0.
     */
    private int dtype = 0;
    private TextView tv_car_no, tv_owner_name, tv_owner_tel, tv_car_pp, tv_car_type, tv_car_length, tv_car_load, tv_line_allway;
    private ImageView img_close;
    private RelativeLayout rl_yjsc, rl_make_call;
    private ClickListenerInterface clickListenerInterface;
    private ImageView image_add_pic, image_plus_pic;
    private LinearLayout ll_starts;
    private TextView tv_yjsc;
    private CarEntity carInfo;
    private SharedPreferences sp;
    private Activity myActivity;


    /**
     * Host callbacks for the favourite and call rows; they must be set before either row is
     * tapped.
     */
    public interface ClickListenerInterface {

        public void sc();

        public void call();

    }

    public CarInfoDialog(Context context, CarEntity carInfo) {
        super(context, R.style.adv_dialog);
        this.context = context;
        this.carInfo = carInfo;
        // The preferences are opened here so that the VIP check in init can read is_vip.
        sp = context.getSharedPreferences("userInfo", 0);
    }

    public CarInfoDialog(Context context, CarEntity carInfo, int dtype) {
        super(context, R.style.adv_dialog);
        this.context = context;
        this.carInfo = carInfo;
        this.dtype = dtype;
        sp = context.getSharedPreferences("userInfo", 0);
    }


    /**
     * 1 shows the favourited text with the filled icon, and any other value shows the outline
     * icon. tv_yjsc is only assigned in init, so this works only after onCreate has run.
     */
    public void setScButton(int s) {
        if (s == 1) {
            tv_yjsc.setText("已收藏");
            Drawable drawable = context.getResources().getDrawable(R.drawable.icon_sc);
            tv_yjsc.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        } else {
            tv_yjsc.setText("一键收藏");
            Drawable drawable = context.getResources().getDrawable(R.drawable.icon_sc_kx);
            tv_yjsc.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        }
    }

    /**
     * Changes only the text and keeps whichever icon init chose.
     */
    public void setDtype() {
        if (dtype == 1) {
            tv_yjsc.setText("取消收藏");
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    public void init() {
        View view = LayoutInflater.from(context).inflate(R.layout.carinfo_dialog, null);
        setContentView(view);

        img_close = (ImageView) view.findViewById(R.id.img_close);
        img_close.setOnClickListener(new clickListener());
        image_add_pic = (ImageView) view.findViewById(R.id.image_add_pic);
        image_add_pic.setOnClickListener(new clickListener());

        // The photo loads only for a non-null, non-empty URL, and the placeholder shows while it
        // loads.
        if (carInfo.getCar_photo_url() != null && !"".equals(carInfo.getCar_photo_url()))
            Picasso.with(context).load(carInfo.getCar_photo_url()).placeholder(R.drawable.no_photo).into(image_add_pic);

        //收藏按钮处理
        tv_yjsc = (TextView) findViewById(R.id.tv_yjsc);
        // The initial favourite state comes from is_foucs equal to "1"; null or any other value
        // shows the unfavourited label and icon.
        if (carInfo.getIs_foucs() != null && carInfo.getIs_foucs().equals("1")) {
            tv_yjsc.setText("已收藏");
            Drawable drawable = context.getResources().getDrawable(R.drawable.icon_sc);
            tv_yjsc.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        } else {
            tv_yjsc.setText("一键收藏");
            Drawable drawable = context.getResources().getDrawable(R.drawable.icon_sc_kx);
            tv_yjsc.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        }
        rl_yjsc = (RelativeLayout) view.findViewById(R.id.rl_yjsc);
        rl_yjsc.setOnClickListener(new clickListener());

        rl_make_call = (RelativeLayout) view.findViewById(R.id.rl_make_call);
        rl_make_call.setOnClickListener(new clickListener());

        image_plus_pic = (ImageView) view.findViewById(R.id.image_plus_pic);
        image_plus_pic.setOnClickListener(new clickListener());
        tv_car_no = (TextView) view.findViewById(R.id.tv_car_no);
        tv_owner_name = (TextView) view.findViewById(R.id.tv_owner_name);
        tv_owner_name.setText(carInfo.getCz_name() == null ? "" : carInfo.getCz_name());
        tv_owner_tel = (TextView) view.findViewById(R.id.tv_owner_tel);
        tv_car_pp = (TextView) view.findViewById(R.id.tv_car_pp);

        tv_car_type = (TextView) view.findViewById(R.id.tv_car_type);
        tv_car_type.setText(carInfo.getCar_type_name() == null ? "" : carInfo.getCar_type_name());

        tv_car_length = (TextView) view.findViewById(R.id.tv_car_length);
        tv_car_length.setText(carInfo.getCar_length_name() == null ? "" : carInfo.getCar_length_name());

        tv_car_load = (TextView) view.findViewById(R.id.tv_car_load);
        tv_line_allway = (TextView) view.findViewById(R.id.tv_line_allway);

        // VIP users (is_vip "1") see the car number and phone as given, and everyone else gets
        // them passed through SystemUtil.setStrStarts with 3.
        if ("1".equals(sp.getString("is_vip", ""))) {
            tv_car_no.setText(carInfo.getCarNumber() == null ? "" : carInfo.getCarNumber());
            tv_owner_tel.setText(carInfo.getCz_tel() == null ? "" : carInfo.getCz_tel());
        } else {
            tv_car_no.setText(SystemUtil.setStrStarts(carInfo.getCarNumber(), 3));
            tv_owner_tel.setText(SystemUtil.setStrStarts(carInfo.getCz_tel() == null ? "" : carInfo.getCz_tel(), 3));
        }


        //增加星星
        ll_starts = (LinearLayout) findViewById(R.id.ll_starts);
        addViewXypf(carInfo.getCheck_num());
        // This runs after the favourite label is set, so a dtype of 1 overrides that label's text.
        setDtype();

        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        DisplayMetrics d = context.getResources().getDisplayMetrics(); // 获取屏幕尺寸
        // On a 1080-px-wide screen this gives 993 px, truncated from 993.6.
        lp.width = (int) (d.widthPixels * 0.92); // 宽度
        lp.height = (int) (d.heightPixels * 0.78); // 高度
        dialogWindow.setAttributes(lp);
    }

    public void addViewXypf(int count) {
        // Clearing first means repeated calls replace the stars rather than add to them. A count
        // of 0 or less leaves the row empty, and a count of 4 adds four start_item views.
        ll_starts.removeAllViews();
        for (int i = 0; i < count; i++) {
            View view1 = View.inflate(context, R.layout.start_item, null);
            ll_starts.addView(view1);
        }
    }

    public void setClicklistener(ClickListenerInterface clickListenerInterface) {
        this.clickListenerInterface = clickListenerInterface;
    }

    private class clickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The two photo views also use this listener but fall to default, so tapping them does
            // nothing.
            switch (v.getId()) {
                case R.id.img_close:
                    dismiss();
                    break;
                case R.id.rl_yjsc:
                    clickListenerInterface.sc();
                    break;
                case R.id.rl_make_call:
                    clickListenerInterface.call();
                    break;
                default:
                    break;
            }
        }

    }
}
