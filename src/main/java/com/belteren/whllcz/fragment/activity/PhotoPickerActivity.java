/*
 * An Android screen where the user reviews an order. The review has text, a good, medium or bad
 * verdict, three 1–5 star scores, an anonymity flag and up to three photos. The photo grid's
 * delegate callbacks open a picker or preview after a storage and camera permission check, and the
 * results come back through onActivityResult. On confirm, save checks the text, then either
 * compresses the grid's photos with Luban and sends from its callback, or sends at once.
 * sendPjData posts a form from a worker thread and hands a numeric code to handler, which reacts
 * on the main thread.
 */
package com.belteren.whllcz.fragment.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerActivity;
import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerPreviewActivity;
import cn.bingoogolapple.photopicker.widget.BGASortableNinePhotoLayout;

import com.alibaba.fastjson.JSON;
import com.belteren.net.HttpServerUtil;
import com.belteren.whllcz.R;
import com.belteren.whllcz.entity.JsonServerPj;
import com.belteren.whllcz.entity.Moment;
import com.belteren.whllcz.utils.ApkConstant;
import com.belteren.whllcz.utils.CustomProgressDialog;
import com.belteren.whllcz.utils.ImageUtil;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class PhotoPickerActivity extends AppCompatActivity implements View.OnClickListener,
        EasyPermissions.PermissionCallbacks, BGASortableNinePhotoLayout.Delegate {

    /**
     * Key under which getMoment reads a Moment parcelable from an intent.
     */
    private static final String EXTRA_MOMENT = "EXTRA_MOMENT";

    private static final int PRC_PHOTO_PICKER = 1;
    private static final int RC_CHOOSE_PHOTO = 1;
    /**
     * Must differ from RC_CHOOSE_PHOTO so onActivityResult can tell a preview result from a picker
     * result.
     */
    private static final int RC_PHOTO_PREVIEW = 2;


    private BGASortableNinePhotoLayout mPhotosSnpl;
    private EditText ed_pj_context;
    private RelativeLayout rl_hp, rl_zp, rl_cp;
    private CheckBox is_noname;
    /**
     * Replaced in initView by the launching intent's "dd_num" extra, which is null if the extra is
     * absent, and sent as yd_number.
     */
    private String dd_num = "";
    private ImageButton ibBack;
    private Button btn_comfire;
    private ImageView img_touxiang, image_hp, image_zp, image_cp,
            img_ms_1, img_ms_2, img_ms_3, img_ms_4, img_ms_5,
            img_fw_1, img_fw_2, img_fw_3, img_fw_4, img_fw_5,
            img_td_1, img_td_2, img_td_3, img_td_4, img_td_5;
    /**
     * Created and started by each sendPjData call and stopped by handler when the worker's message
     * arrives.
     */
    private CustomProgressDialog mDialog;
    private TextView tv_hp, tv_zp, tv_cp, tv_g1, tv_g2, tv_g3;
    /**
     * Holds the last picker result in onActivityResult. save overwrites it with the grid's data,
     * so by submit time it is the paths Luban compresses and the count that onSuccess waits for.
     */
    ArrayList<String> selectedPhotos = new ArrayList<>();
    /**
     * Uris of the compressed files in arrival order. sendPjData turns each into one imgstr_N
     * field, so it must be filled before the send starts.
     */
    List<Uri> photoPressedList = new ArrayList<>();

    //0为好评，1 为中评 2为差评
    private int select_pj_type = 0;
    //描述相符
    private int select_ms_score = 5;
    //物流服务
    private int select_fw_score = 5;
    //服务态度
    private int select_td_score = 5;
    /**
     * The "userInfo" preferences, read for the avatar URL (hy_tx_url), role_type and userID.
     * initView sets it before anything reads it.
     */
    SharedPreferences sp;

    /**
     * Returns the Moment parcelable stored under EXTRA_MOMENT in the given intent.
     */
    public static Moment getMoment(Intent intent) {
        return intent.getParcelableExtra(EXTRA_MOMENT);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_picker);
        // initView must run before setListener, because setListener configures mPhotosSnpl, which
        // initView looks up.
        initView();
        setListener();
    }

    public void initView() {
        // Loaded first because the avatar load, setRolePage and later sendPjData all read from it.
        sp = this.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        ed_pj_context = (EditText) findViewById(R.id.ed_pj_context);
        mPhotosSnpl = (BGASortableNinePhotoLayout) findViewById(R.id.snpl_moment_add_photos);
        btn_comfire = (Button) findViewById(R.id.btn_comfire);
        btn_comfire.setOnClickListener(this);
        ibBack = (ImageButton) findViewById(R.id.ibBack);
        ibBack.setOnClickListener(this);
        img_touxiang = (ImageView) findViewById(R.id.img_touxiang);
        // The avatar is requested only when a URL is stored. With an empty value the layout's own
        // image stays, and no_photo shows only while Picasso loads.
        if (!"".equals(sp.getString("hy_tx_url", ""))) {
            Picasso.with(this).load(sp.getString("hy_tx_url", "")).placeholder(R.drawable.no_photo).into(img_touxiang);
        }
        is_noname = (CheckBox) findViewById(R.id.is_noname);
        is_noname.setOnClickListener(this);
        rl_hp = (RelativeLayout) findViewById(R.id.rl_hp);
        rl_hp.setOnClickListener(this);
        rl_zp = (RelativeLayout) findViewById(R.id.rl_zp);
        rl_zp.setOnClickListener(this);
        rl_cp = (RelativeLayout) findViewById(R.id.rl_cp);
        rl_cp.setOnClickListener(this);
        image_hp = (ImageView) findViewById(R.id.image_hp);
        image_zp = (ImageView) findViewById(R.id.image_zp);
        image_cp = (ImageView) findViewById(R.id.image_cp);
        tv_hp = (TextView) findViewById(R.id.tv_hp);
        tv_zp = (TextView) findViewById(R.id.tv_zp);
        tv_cp = (TextView) findViewById(R.id.tv_cp);
        img_ms_1 = (ImageView) findViewById(R.id.img_ms_1);
        img_ms_1.setOnClickListener(this);
        img_ms_2 = (ImageView) findViewById(R.id.img_ms_2);
        img_ms_2.setOnClickListener(this);
        img_ms_3 = (ImageView) findViewById(R.id.img_ms_3);
        img_ms_3.setOnClickListener(this);
        img_ms_4 = (ImageView) findViewById(R.id.img_ms_4);
        img_ms_4.setOnClickListener(this);
        img_ms_5 = (ImageView) findViewById(R.id.img_ms_5);
        img_ms_5.setOnClickListener(this);
        img_fw_1 = (ImageView) findViewById(R.id.img_fw_1);
        img_fw_1.setOnClickListener(this);
        img_fw_2 = (ImageView) findViewById(R.id.img_fw_2);
        img_fw_2.setOnClickListener(this);
        img_fw_3 = (ImageView) findViewById(R.id.img_fw_3);
        img_fw_3.setOnClickListener(this);
        img_fw_4 = (ImageView) findViewById(R.id.img_fw_4);
        img_fw_4.setOnClickListener(this);
        img_fw_5 = (ImageView) findViewById(R.id.img_fw_5);
        img_fw_5.setOnClickListener(this);
        img_td_1 = (ImageView) findViewById(R.id.img_td_1);
        img_td_1.setOnClickListener(this);
        img_td_2 = (ImageView) findViewById(R.id.img_td_2);
        img_td_2.setOnClickListener(this);
        img_td_3 = (ImageView) findViewById(R.id.img_td_3);
        img_td_3.setOnClickListener(this);
        img_td_4 = (ImageView) findViewById(R.id.img_td_4);
        img_td_4.setOnClickListener(this);
        img_td_5 = (ImageView) findViewById(R.id.img_td_5);
        img_td_5.setOnClickListener(this);
        tv_g1 = (TextView) findViewById(R.id.tv_g1);
        tv_g2 = (TextView) findViewById(R.id.tv_g2);
        tv_g3 = (TextView) findViewById(R.id.tv_g3);
        // Runs after tv_g1–tv_g3 are found, since it writes their text.
        setRolePage();
        dd_num = getIntent().getStringExtra("dd_num");
    }

    /**
     * Relabels the three star rows by role. Roles 1 and 2 get description-match, logistics and
     * service-attitude labels, and role 3 gets goods-authenticity, communication-speed and
     * payment-speed labels. Any other value, including the -1 default, keeps the layout's text.
     * sendPjData repeats the same split to choose field names.
     */
    public void setRolePage() {
        if (sp.getInt("role_type", -1) == 1 || sp.getInt("role_type", -1) == 2) {
            tv_g1.setText("描述相符");
            tv_g2.setText("物流服务");
            tv_g3.setText("服务态度");
        } else if (sp.getInt("role_type", -1) == 3) {
            tv_g1.setText("货源真实");
            tv_g2.setText("沟通时效");
            tv_g3.setText("付款时效");
        }
    }

    protected void setListener() {
        // Caps the grid at three photos. choicePhotoWrapper subtracts the current count from this
        // cap to size each picker request.
        mPhotosSnpl.setMaxItemCount(3);
        mPhotosSnpl.setEditable(true);
        mPhotosSnpl.setPlusEnable(true);
        mPhotosSnpl.setSortable(true);
        // Routes the grid's add, delete, tap and drag events to the four delegate methods below.
        mPhotosSnpl.setDelegate(this);
    }

    @Override
    public void onClickAddNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, ArrayList<String> models) {
        // Tapping the plus cell goes through the permission check before the picker opens.
        choicePhotoWrapper();
    }

    @Override
    public void onClickDeleteNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models) {
        // Removes the photo at that position from the grid itself, so save's getData no longer
        // includes it.
        mPhotosSnpl.removeItem(position);
    }

    @Override
    public void onClickNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models) {
        // Opens a preview of every grid photo, starting at the tapped one, with all of them
        // pre-selected. Unselecting photos there removes them once onActivityResult replaces the
        // grid with the returned list.
        startActivityForResult(new BGAPhotoPickerPreviewActivity.IntentBuilder(this)
                .previewPhotos(models)
                .selectedPhotos(models)
                .maxChooseCount(mPhotosSnpl.getMaxItemCount())
                .currentPosition(position)
                .isFromTakePhoto(false)
                .build(), RC_PHOTO_PREVIEW);
    }

    /**
     * With this annotation, EasyPermissions calls the method again after a request with code
     * RC_CHOOSE_PHOTO is fully granted, so the picker opens without a second tap. That is why
     * onPermissionsGranted can stay empty.
     */
    @AfterPermissionGranted(RC_CHOOSE_PHOTO)
    private void choicePhotoWrapper() {
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
        if (EasyPermissions.hasPermissions(this, perms)) {
            File takePhotoDir = new File(Environment.getExternalStorageDirectory(), "BGAPhotoPickerTakePhoto");

            // Asks only for the free slots. For example, with the cap of 3 and one photo already
            // in the grid, the picker allows 3 - 1 = 2 more.
            startActivityForResult(new BGAPhotoPickerActivity.IntentBuilder(this)
                    .cameraFileDir(null)
                    .maxChooseCount(mPhotosSnpl.getMaxItemCount() - mPhotosSnpl.getItemCount())
                    .selectedPhotos(null) // 当前已选中的图片路径集合，可以传 null
                    .pauseOnScroll(false) // 滚动列表时是否暂停加载图片
                    .build(), RC_CHOOSE_PHOTO);
        } else {
            // When either permission is missing, this shows the rationale text and asks for both
            // under RC_CHOOSE_PHOTO. The result arrives in onRequestPermissionsResult.
            EasyPermissions.requestPermissions(this, "图片选择需要以下权限:\n\n1.访问设备上的照片\n\n2.拍照", RC_CHOOSE_PHOTO, perms);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the system's answer to EasyPermissions, which then calls onPermissionsGranted or
        // onPermissionsDenied and re-runs the annotated method when everything is granted.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Only a denied photo-permission request shows the toast, so a denial under any other code
        // is silent.
        if (requestCode == RC_CHOOSE_PHOTO) {
            Toast.makeText(this, "您拒绝了「图片选择」所需要的相关权限!", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A picker result counts only with RESULT_OK, and its paths are appended after the grid's
        // current photos.
        if (resultCode == Activity.RESULT_OK && requestCode == RC_CHOOSE_PHOTO) {
            selectedPhotos = BGAPhotoPickerActivity.getSelectedPhotos(data);
            mPhotosSnpl.addMoreData(selectedPhotos);
        } else if (requestCode == RC_PHOTO_PREVIEW && data != null) {
            mPhotosSnpl.setData(BGAPhotoPickerPreviewActivity.getSelectedPhotos(data));
        }
    }

    /**
     * Drag reordering is handled by the grid itself, and save reads the new order through getData,
     * so nothing is needed here.
     */
    @Override
    public void onNinePhotoItemExchanged(BGASortableNinePhotoLayout sortableNinePhotoLayout, int fromPosition, int toPosition, ArrayList<String> models) {
    }

    /**
     * Marks the chosen verdict (0 good, 1 medium, 2 bad) with its chosen icon and sys_blue text,
     * and sets the other two to their unchosen icons and text_qh. A value outside 0–2 changes
     * nothing.
     */
    public void setPjType() {
        if (select_pj_type == 0) {
            image_hp.setImageDrawable(this.getResources().getDrawable(R.drawable.icon_hp_chosed));
            tv_hp.setTextColor(this.getResources().getColor(R.color.sys_blue));
            image_zp.setImageDrawable(this.getResources().getDrawable(R.drawable.icon_zp_unchose));
            tv_zp.setTextColor(this.getResources().getColor(R.color.text_qh));
            image_cp.setImageDrawable(this.getResources().getDrawable(R.drawable.icon_cp_unchose));
            tv_cp.setTextColor(this.getResources().getColor(R.color.text_qh));
        } else if (select_pj_type == 1) {
            image_hp.setImageDrawable(this.getResources().getDrawable(R.drawable.icon_hp_unchose));
            tv_hp.setTextColor(this.getResources().getColor(R.color.text_qh));
            image_zp.setImageDrawable(this.getResources().getDrawable(R.drawable.icon_zp_chosed));
            tv_zp.setTextColor(this.getResources().getColor(R.color.sys_blue));
            image_cp.setImageDrawable(this.getResources().getDrawable(R.drawable.icon_cp_unchose));
            tv_cp.setTextColor(this.getResources().getColor(R.color.text_qh));
        } else if (select_pj_type == 2) {
            image_hp.setImageDrawable(this.getResources().getDrawable(R.drawable.icon_hp_unchose));
            tv_hp.setTextColor(this.getResources().getColor(R.color.text_qh));
            image_zp.setImageDrawable(this.getResources().getDrawable(R.drawable.icon_zp_unchose));
            tv_zp.setTextColor(this.getResources().getColor(R.color.text_qh));
            image_cp.setImageDrawable(this.getResources().getDrawable(R.drawable.icon_cp_chosed));
            tv_cp.setTextColor(this.getResources().getColor(R.color.sys_blue));
        }
    }

    /**
     * Fills the first select_ms_score stars and empties the rest. For example, a score of 3 marks
     * stars 1–3 chosen and 4–5 unchosen. A value outside 1–5 matches no case and leaves the stars
     * as they are. Nothing calls this at start, so the first look comes from the layout even
     * though the field starts at 5.
     */
    public void setMsScore() {
        switch (select_ms_score) {
            case 1:
                img_ms_1.setImageDrawable(this.getResources().getDrawable(R.drawable.icon_start_chosed));
                img_ms_2.setImageDrawable(this.getResources().getDrawable(R.drawable.icon_start_unchosed));
                img_ms_3.setImageDrawable(this.getResources().getDrawable(R.drawable.icon_start_unchosed));
                img_ms_4.setImageDrawable(this.getResources().getDrawable(R.drawable.icon_start_unchosed));
                img_ms_5.setImageDrawable(this.getResources().getDrawable(R.drawable.icon_start_unchosed));
                break;
            case 2:
                img_ms_1.setImageDrawable(this.getResources().getDrawable(R.drawable.icon_start_chosed));
                img_ms_2.setImageDrawable(this.getResources().getDrawable(R.drawable.icon_start_chosed));
                img_ms_3.setImageDrawable(this.getResources().getDrawable(R.drawable.icon_start_unchosed));
                img_ms_4.setImageDrawable(this.getResources().getDrawable(R.drawable.icon_start_unchosed));
                img_ms_5.setImageDrawable(this.getResources().getDrawable(R.drawable.icon_start_unchosed));
                break;
            case 3:
                img_ms_1.setImageDrawable(this.getResources().getDrawable(R.drawable.icon_start_chosed));
                img_ms_2.setImageDrawable(this.getResources().getDrawable(R.drawable.icon_start_chosed));
                img_ms_3.setImageDrawable(this.getResources().getDrawable(R.drawable.icon_start_chosed));
                img_ms_4.setImageDrawable(this.getResources().getDrawable(R.drawable.icon_start_unchosed));
                img_ms_5.setImageDrawable(this.getResources().getDrawable(R.drawable.icon_start_unchosed));
                break;
            case 4:
                img_ms_1.setImageDrawable(this.getResources().getDrawable(R.drawable.icon_start_chosed));
                img_ms_2.setImageDrawable(this.getResources().getDrawable(R.drawable.icon_start_chosed));
                img_ms_3.setImageDrawable(this.getResources().getDrawable(R.drawable.icon_start_chosed));
                img_ms_4.setImageDrawable(this.getResources().getDrawable(R.drawable.icon_start_chosed));
                img_ms_5.setImageDrawable(this.getResources().getDrawable(R.drawable.icon_start_unchosed));
                break;
            case 5:
                img_ms_1.setImageDrawable(this.getResources().getDrawable(R.drawable.icon_start_chosed));
                img_ms_2.setImageDrawable(this.getResources().getDrawable(R.drawable.icon_start_chosed));
                img_ms_3.setImageDrawable(this.getResources().getDrawable(R.drawable.icon_start_chosed));
                img_ms_4.setImageDrawable(this.getResources().getDrawable(R.drawable.icon_start_chosed));
                img_ms_5.setImageDrawable(this.getResources().getDrawable(R.drawable.icon_start_chosed));
                break;
        }
    }

    /**
     * Same rule as setMsScore for the second row. For example, select_fw_score 2 fills stars 1–2
     * and empties 3–5.
     */
    public void setFwScore() {
        switch (select_fw_score) {
            case 1:
                img_fw_1.setImageDrawable(this.getResources().getDrawable(R.drawable.icon_start_chosed));
                img_fw_2.setImageDrawable(this.getResources().getDrawable(R.drawable.icon_start_unchosed));
                img_fw_3.setImageDrawable(this.getResources().getDrawable(R.drawable.icon_start_unchosed));
                img_fw_4.setImageDrawable(this.getResources().getDrawable(R.drawable.icon_start_unchosed));
                img_fw_5.setImageDrawable(this.getResources().getDrawable(R.drawable.icon_start_unchosed));
                break;
            case 2:
                img_fw_1.setImageDrawable(this.getResources().getDrawable(R.drawable.icon_start_chosed));
                img_fw_2.setImageDrawable(this.getResources().getDrawable(R.drawable.icon_start_chosed));
                img_fw_3.setImageDrawable(this.getResources().getDrawable(R.drawable.icon_start_unchosed));
                img_fw_4.setImageDrawable(this.getResources().getDrawable(R.drawable.icon_start_unchosed));
                img_fw_5.setImageDrawable(this.getResources().getDrawable(R.drawable.icon_start_unchosed));
                break;
            case 3:
                img_fw_1.setImageDrawable(this.getResources().getDrawable(R.drawable.icon_start_chosed));
                img_fw_2.setImageDrawable(this.getResources().getDrawable(R.drawable.icon_start_chosed));
                img_fw_3.setImageDrawable(this.getResources().getDrawable(R.drawable.icon_start_chosed));
                img_fw_4.setImageDrawable(this.getResources().getDrawable(R.drawable.icon_start_unchosed));
                img_fw_5.setImageDrawable(this.getResources().getDrawable(R.drawable.icon_start_unchosed));
                break;
            case 4:
                img_fw_1.setImageDrawable(this.getResources().getDrawable(R.drawable.icon_start_chosed));
                img_fw_2.setImageDrawable(this.getResources().getDrawable(R.drawable.icon_start_chosed));
                img_fw_3.setImageDrawable(this.getResources().getDrawable(R.drawable.icon_start_chosed));
                img_fw_4.setImageDrawable(this.getResources().getDrawable(R.drawable.icon_start_chosed));
                img_fw_5.setImageDrawable(this.getResources().getDrawable(R.drawable.icon_start_unchosed));
                break;
            case 5:
                img_fw_1.setImageDrawable(this.getResources().getDrawable(R.drawable.icon_start_chosed));
                img_fw_2.setImageDrawable(this.getResources().getDrawable(R.drawable.icon_start_chosed));
                img_fw_3.setImageDrawable(this.getResources().getDrawable(R.drawable.icon_start_chosed));
                img_fw_4.setImageDrawable(this.getResources().getDrawable(R.drawable.icon_start_chosed));
                img_fw_5.setImageDrawable(this.getResources().getDrawable(R.drawable.icon_start_chosed));
                break;
        }
    }

    /**
     * Same rule as setMsScore for the third row. For example, select_td_score 4 fills stars 1–4
     * and empties star 5.
     */
    public void setTdScore() {
        switch (select_td_score) {
            case 1:
                img_td_1.setImageDrawable(this.getResources().getDrawable(R.drawable.icon_start_chosed));
                img_td_2.setImageDrawable(this.getResources().getDrawable(R.drawable.icon_start_unchosed));
                img_td_3.setImageDrawable(this.getResources().getDrawable(R.drawable.icon_start_unchosed));
                img_td_4.setImageDrawable(this.getResources().getDrawable(R.drawable.icon_start_unchosed));
                img_td_5.setImageDrawable(this.getResources().getDrawable(R.drawable.icon_start_unchosed));
                break;
            case 2:
                img_td_1.setImageDrawable(this.getResources().getDrawable(R.drawable.icon_start_chosed));
                img_td_2.setImageDrawable(this.getResources().getDrawable(R.drawable.icon_start_chosed));
                img_td_3.setImageDrawable(this.getResources().getDrawable(R.drawable.icon_start_unchosed));
                img_td_4.setImageDrawable(this.getResources().getDrawable(R.drawable.icon_start_unchosed));
                img_td_5.setImageDrawable(this.getResources().getDrawable(R.drawable.icon_start_unchosed));
                break;
            case 3:
                img_td_1.setImageDrawable(this.getResources().getDrawable(R.drawable.icon_start_chosed));
                img_td_2.setImageDrawable(this.getResources().getDrawable(R.drawable.icon_start_chosed));
                img_td_3.setImageDrawable(this.getResources().getDrawable(R.drawable.icon_start_chosed));
                img_td_4.setImageDrawable(this.getResources().getDrawable(R.drawable.icon_start_unchosed));
                img_td_5.setImageDrawable(this.getResources().getDrawable(R.drawable.icon_start_unchosed));
                break;
            case 4:
                img_td_1.setImageDrawable(this.getResources().getDrawable(R.drawable.icon_start_chosed));
                img_td_2.setImageDrawable(this.getResources().getDrawable(R.drawable.icon_start_chosed));
                img_td_3.setImageDrawable(this.getResources().getDrawable(R.drawable.icon_start_chosed));
                img_td_4.setImageDrawable(this.getResources().getDrawable(R.drawable.icon_start_chosed));
                img_td_5.setImageDrawable(this.getResources().getDrawable(R.drawable.icon_start_unchosed));
                break;
            case 5:
                img_td_1.setImageDrawable(this.getResources().getDrawable(R.drawable.icon_start_chosed));
                img_td_2.setImageDrawable(this.getResources().getDrawable(R.drawable.icon_start_chosed));
                img_td_3.setImageDrawable(this.getResources().getDrawable(R.drawable.icon_start_chosed));
                img_td_4.setImageDrawable(this.getResources().getDrawable(R.drawable.icon_start_chosed));
                img_td_5.setImageDrawable(this.getResources().getDrawable(R.drawable.icon_start_chosed));
                break;
        }
    }

    private void save() {
        // Only fully empty text is refused. A review of just spaces passes, because the text is
        // not trimmed.
        if (ed_pj_context.getText().toString().isEmpty()) {
            Toast.makeText(this, "评论内容不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        // Reads from the grid rather than the last picker result, so deletions, preview edits and
        // drag order all apply.
        selectedPhotos = mPhotosSnpl.getData();
        // With photos, the send happens later from Luban's onSuccess once every file is
        // compressed. Without photos, it happens now.
        if (selectedPhotos != null && selectedPhotos.size() > 0) {
            pressPhotos();
        } else {
            sendPjData();
        }
    }

    //上传评价信息
    public void sendPjData() {
        // The dialog is started here on the main thread, before the worker begins. handler stops
        // it whatever the outcome.
        mDialog = new CustomProgressDialog(this);
        mDialog.start("加载中...");
        new Thread(new Runnable() {
            @Override
            public void run() {
                HashMap<String, String> map = new HashMap<String, String>();
                // The user ID is sent as "" here when missing, while the URL below uses "-1" for
                // the same case.
                map.put("hy_id", sp.getString("userID", ""));
                map.put("yd_number", dd_num);
                map.put("comment_content", ed_pj_context.getText().toString());
                // The verdict goes as "0", "1" or "2", and anonymity as "1" when the box is
                // checked, else "0".
                map.put("pj_server_type", String.valueOf(select_pj_type));
                map.put("is_no_name", is_noname.isChecked() ? "1" : "0");
                // Role 1 or 2 sends the three scores as goods_bz, transport_speed and
                // service_attitude with pj_type "0". Role 3 sends them as source_goods,
                // limitation_communication and time_payment with pj_type "1". Any other role sends
                // no scores and no pj_type.
                if (sp.getInt("role_type", -1) == 1 || sp.getInt("role_type", -1) == 2) {
                    map.put("goods_bz", String.valueOf(select_ms_score));
                    map.put("transport_speed", String.valueOf(select_fw_score));
                    map.put("service_attitude", String.valueOf(select_td_score));
                    map.put("pj_type", "0");
                } else if (sp.getInt("role_type", -1) == 3) {
                    map.put("source_goods", String.valueOf(select_ms_score));
                    map.put("limitation_communication", String.valueOf(select_fw_score));
                    map.put("time_payment", String.valueOf(select_td_score));
                    map.put("pj_type", "1");
                }
                //处理图片base64
                for (int m = 0; m < photoPressedList.size(); m++) {
                    try {
                        Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), photoPressedList.get(m));
                        map.put("imgstr_" + (m + 1), ImageUtil.bitmapToBase64(bitmap));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // A blocking POST, which is why this runs off the main thread. The user ID is
                // appended to the path.
                String response = HttpServerUtil.sendDataPostFrom("https://www.freight.example/api/yd/pjglNew/" + sp.getString("userID", "-1"), map);
                Message msg = Message.obtain();
                try {
                    // An empty response or one containing "ERROR1" becomes code 4. Otherwise the
                    // JSON "code" decides: "200" gives 6, "403" gives -1001, and anything else
                    // gives 4. A null response or unparsable JSON throws and is caught as 4.
                    if ("".equals(response) || response.contains("ERROR1")) {
                        msg.what = 4;
                    } else {
                        JsonServerPj jsonData = JSON.parseObject(response, JsonServerPj.class);
                        if ("200".equals(jsonData.getCode())) {
                            msg.what = 6;
                        } else if ("403".equals(jsonData.getCode())) {
                            msg.what = -1001;
                        } else {
                            msg.what = 4;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    msg.what = 4;
                }
                // Sent through handler because the dialog, toasts and finish must run on the main
                // thread.
                handler.sendMessage(msg);
            }
        }).start();
    }

    //压缩图片
    public void pressPhotos() {
        // Cleared so Uris from an earlier submit attempt do not count toward this one.
        photoPressedList.clear();
        Luban.with(this)
                .load(selectedPhotos)                                   // 传入要压缩的图片列表
                .ignoreBy(100)                                  // 忽略不压缩图片的大小
                .setTargetDir(ApkConstant.MyDri)                        // 设置压缩后文件存储位置
                .filter(new CompressionPredicate() {
                    @Override
                    public boolean apply(String path) {
                        // Only non-empty paths not ending in .gif (in any case) are compressed.
                        return !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif"));
                    }
                })
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {
                        // Runs on the main thread, as the direct Toast call requires.
                        Toast.makeText(PhotoPickerActivity.this, "开始处理", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(File file) {
                        // A null result adds nothing, so the count compared below never includes
                        // it.
                        if (file != null) {
                            photoPressedList.add(Uri.fromFile(file));
                        }
                        // The send starts only when the number of collected Uris equals the number
                        // of selected paths. For example, with three photos, the third onSuccess
                        // triggers sendPjData.
                        if (photoPressedList.size() == selectedPhotos.size()) {
                            //发送数据请求
                            sendPjData();
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Only the error message is shown. The send still waits for the count
                        // above to match.
                        Toast.makeText(PhotoPickerActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }).launch();    //启动压缩
    }

    @Override
    public void onClick(View view) {
        // Each verdict or star tap stores its value and redraws that row, so the fields sendPjData
        // reads always match what is shown. Back closes without setting a result, and confirm
        // starts save.
        switch (view.getId()) {
            case R.id.rl_cp:
                select_pj_type = 2;
                setPjType();
                break;
            case R.id.rl_hp:
                select_pj_type = 0;
                setPjType();
                break;
            case R.id.rl_zp:
                select_pj_type = 1;
                setPjType();
                break;
            case R.id.img_ms_1:
                select_ms_score = 1;
                setMsScore();
                break;
            case R.id.img_ms_2:
                select_ms_score = 2;
                setMsScore();
                break;
            case R.id.img_ms_3:
                select_ms_score = 3;
                setMsScore();
                break;
            case R.id.img_ms_4:
                select_ms_score = 4;
                setMsScore();
                break;
            case R.id.img_ms_5:
                select_ms_score = 5;
                setMsScore();
                break;
            case R.id.img_fw_1:
                select_fw_score = 1;
                setFwScore();
                break;
            case R.id.img_fw_2:
                select_fw_score = 2;
                setFwScore();
                break;
            case R.id.img_fw_3:
                select_fw_score = 3;
                setFwScore();
                break;
            case R.id.img_fw_4:
                select_fw_score = 4;
                setFwScore();
                break;
            case R.id.img_fw_5:
                select_fw_score = 5;
                setFwScore();
                break;
            case R.id.img_td_1:
                select_td_score = 1;
                setTdScore();
                break;
            case R.id.img_td_2:
                select_td_score = 2;
                setTdScore();
                break;
            case R.id.img_td_3:
                select_td_score = 3;
                setTdScore();
                break;
            case R.id.img_td_4:
                select_td_score = 4;
                setTdScore();
                break;
            case R.id.img_td_5:
                select_td_score = 5;
                setTdScore();
                break;
            case R.id.ibBack:
                finish();
                break;
            case R.id.btn_comfire:
                save();
                break;
        }
    }

    private static final int MESSAGE_SAVE_SUCCESS = 0X0A;

    /**
     * Created with the no-argument constructor while the activity is built, so it runs on the main
     * thread's looper. Each message stops the dialog first. Code 4 shows a failure toast, and code
     * 6 sets RESULT_OK with an empty intent and closes the screen. Code -1001 shows "already
     * reviewed" and leaves the screen open, and any other code does nothing more.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (mDialog != null) {
                mDialog.stop();
            }
            switch (msg.what) {
                case 4:
                    Toast.makeText(PhotoPickerActivity.this, "操作失败", Toast.LENGTH_SHORT).show();
                    break;
                case 6:
                    Toast.makeText(PhotoPickerActivity.this, "评论成功", Toast.LENGTH_SHORT).show();
                    Intent data = new Intent();
                    setResult(RESULT_OK, data);
                    finish();
                    break;
                case -1001:
                    Toast.makeText(PhotoPickerActivity.this, "已评论", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

}
