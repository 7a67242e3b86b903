/*
 * Shows an existing review of one order as a read-only screen, filled in from the server. onCreate
 * binds the views and labels the score rows by the role stored in the "userInfo" preferences, then
 * locks the photo grid, then starts getPjData. getPjData posts the request from a worker thread
 * and stores the parsed entity in pjEntity. It then sends one message to the handler. The handler
 * runs on the main thread, closes the progress dialog and, on code 6, calls setData. setData
 * copies the entity into the select_* fields and redraws the rating icons, stars, text and photos
 * from them.
 */
package com.belteren.whllcz.fragment.activity;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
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
import cn.bingoogolapple.photopicker.activity.BGAPhotoPreviewActivity;
import cn.bingoogolapple.photopicker.widget.BGANinePhotoLayout;
import cn.bingoogolapple.photopicker.widget.BGASortableNinePhotoLayout;

import com.alibaba.fastjson.JSON;
import com.belteren.net.HttpServerUtil;
import com.belteren.whllcz.R;
import com.belteren.whllcz.entity.JsonServerPj;
import com.belteren.whllcz.entity.Moment;
import com.belteren.whllcz.entity.ServerPjEntity;
import com.belteren.whllcz.utils.CustomProgressDialog;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Acts as the click listener, the EasyPermissions callback target and the delegate of the
 * nine-photo grid, so grid taps and permission results all arrive on this instance.
 */
public class PjDetailActivity extends AppCompatActivity implements View.OnClickListener, EasyPermissions.PermissionCallbacks, BGASortableNinePhotoLayout.Delegate {

    /**
     * Intent extra key under which getMoment reads a parcelable Moment.
     */
    private static final String EXTRA_MOMENT = "EXTRA_MOMENT";

    /**
     * getParcelableExtra returns null when the intent carries no extra under this key, so callers
     * get null rather than an exception in that case.
     */
    public static Moment getMoment(Intent intent) {
        return (Moment) intent.getParcelableExtra(EXTRA_MOMENT);
    }

    private static final int MESSAGE_SAVE_SUCCESS = 10;

    /**
     * Has the same value (1) as RC_CHOOSE_PHOTO, so the denial check in onPermissionsDenied
     * matches the permission request made by choicePhotoWrapper.
     */
    private static final int PRC_PHOTO_PICKER = 1;

    private static final int RC_ADD_MOMENT = 1;

    private static final int RC_CHOOSE_PHOTO = 1;

    /**
     * Differs from RC_CHOOSE_PHOTO so onActivityResult can tell a preview result from a picker
     * result.
     */
    private static final int RC_PHOTO_PREVIEW = 2;


    /**
     * The "userInfo" preferences; role_type, userID and hy_tx_url are read from here, role_type
     * defaulting to -1 when absent.
     */
    private SharedPreferences sp;
    private ImageView image_hp,image_zp,image_cp;//好评，中评，差评
    private TextView tv_hp,tv_zp,tv_cp,tv_g1,tv_g2,tv_g3;//好评，中评，差评,评分项标题
    private RelativeLayout rl_hp,rl_zp,rl_cp;
    private ImageButton ibBack;
    private TextView tvTitle;

    private ImageView img_td_1,img_td_2,img_td_3,img_td_4,img_td_5;//态度1-5分
    private ImageView img_ms_1,img_ms_2,img_ms_3,img_ms_4,img_ms_5;//货描述1-5分
    private ImageView img_fw_1,img_fw_2,img_fw_3,img_fw_4,img_fw_5;//服务1-5分
    private ImageView img_touxiang;//头像
    private Button btn_comfire;
    private RecyclerView mMomentRv;
    private BGASortableNinePhotoLayout mPhotosSnpl;
    private CheckBox is_noname;
    private EditText ed_pj_context;

    /**
     * Written by the worker thread in getPjData and read by setData on the main thread only after
     * message 6 arrives, so the message queue orders the write before the read.
     */
    private ServerPjEntity pjEntity;
    private CustomProgressDialog mDialog;
    /**
     * Replaced in initView by the intent's "dd_num" extra, which is null if the caller did not
     * supply it; the value is sent to the server as the second request parameter.
     */
    private String dd_num="";


    /**
     * Holds only the most recent batch returned by the picker; the grid itself keeps the
     * accumulated list.
     */
    ArrayList<String> selectedPhotos = new ArrayList<>();
    List<Uri> photoPressedList = new ArrayList<>();


    /**
     * Drives setPjType; a value outside 0 to 2 matches no branch there, so the three icons keep
     * their current drawables.
     */
    private int select_pj_type = 0;//0:好评 1:中评 2:差评
    /**
     * Each score drives one star row; a value outside 1 to 5 matches no case in its set*Score
     * method and leaves that row as it was. With a role other than 1, 2 or 3 these defaults stay,
     * so all fifteen stars are lit.
     */
    private int select_ms_score = 5;//默认5分
    private int select_fw_score = 5;//默认5分
    private int select_td_score = 5;//默认5分
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_picker);
        // initView must run first: setListener configures mPhotosSnpl, and the request thread
        // reads dd_num, both of which initView assigns.
        initView();
        setListener();
        // Started last because its result is applied through setData, which touches every view
        // bound above.
        getPjData();
    }


    public void initView(){
        // Mode 0 is Context.MODE_PRIVATE.
        sp = getSharedPreferences("userInfo", 0);

        tvTitle= (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText("查看评论");

        ed_pj_context= (EditText) findViewById(R.id.ed_pj_context);
        // The edit field is disabled and the confirm button hidden, so the screen only displays
        // the loaded review.
        ed_pj_context.setEnabled(false);
        mPhotosSnpl = (BGASortableNinePhotoLayout)findViewById(R.id.snpl_moment_add_photos);

        btn_comfire= (Button) findViewById(R.id.btn_comfire);
        btn_comfire.setVisibility(View.GONE);

        ibBack= (ImageButton) findViewById(R.id.ibBack);
        ibBack.setOnClickListener(this);

        img_touxiang= (ImageView) findViewById(R.id.img_touxiang);//头像
        // Loads the avatar whose URL is stored in preferences, not one from the review entity, and
        // skips loading when that URL is empty so the layout's own image stays.
        if(!"".equals(sp.getString("hy_tx_url", ""))){
            Picasso.with(this).load(sp.getString("hy_tx_url", "")).placeholder(R.drawable.no_photo).into(img_touxiang);
        }

        is_noname= (CheckBox) findViewById(R.id.is_noname);//是否匿名评论

        rl_hp= (RelativeLayout) findViewById(R.id.rl_hp);
        rl_zp= (RelativeLayout) findViewById(R.id.rl_zp);
        rl_cp= (RelativeLayout) findViewById(R.id.rl_cp);

        image_hp= (ImageView) findViewById(R.id.image_hp);
        image_zp= (ImageView) findViewById(R.id.image_zp);
        image_cp= (ImageView) findViewById(R.id.image_cp);

        tv_hp= (TextView) findViewById(R.id.tv_hp);
        tv_zp= (TextView) findViewById(R.id.tv_zp);
        tv_cp= (TextView) findViewById(R.id.tv_cp);

        img_ms_1= (ImageView) findViewById(R.id.img_ms_1);
        img_ms_1.setOnClickListener(this);

        img_ms_2= (ImageView) findViewById(R.id.img_ms_2);
        img_ms_2.setOnClickListener(this);

        img_ms_3= (ImageView) findViewById(R.id.img_ms_3);
        img_ms_3.setOnClickListener(this);

        img_ms_4= (ImageView) findViewById(R.id.img_ms_4);
        img_ms_4.setOnClickListener(this);

        img_ms_5= (ImageView) findViewById(R.id.img_ms_5);
        img_ms_5.setOnClickListener(this);

        img_fw_1= (ImageView) findViewById(R.id.img_fw_1);
        img_fw_1.setOnClickListener(this);

        img_fw_2= (ImageView) findViewById(R.id.img_fw_2);
        img_fw_2.setOnClickListener(this);

        img_fw_3= (ImageView) findViewById(R.id.img_fw_3);
        img_fw_3.setOnClickListener(this);

        img_fw_4= (ImageView) findViewById(R.id.img_fw_4);
        img_fw_4.setOnClickListener(this);

        img_fw_5= (ImageView) findViewById(R.id.img_fw_5);
        img_fw_5.setOnClickListener(this);

        img_td_1= (ImageView) findViewById(R.id.img_td_1);
        img_td_1.setOnClickListener(this);

        img_td_2= (ImageView) findViewById(R.id.img_td_2);
        img_td_2.setOnClickListener(this);

        img_td_3= (ImageView) findViewById(R.id.img_td_3);
        img_td_3.setOnClickListener(this);

        img_td_4= (ImageView) findViewById(R.id.img_td_4);
        img_td_4.setOnClickListener(this);

        img_td_5= (ImageView) findViewById(R.id.img_td_5);
        img_td_5.setOnClickListener(this);

        tv_g1= (TextView) findViewById(R.id.tv_g1);
        tv_g2= (TextView) findViewById(R.id.tv_g2);
        tv_g3= (TextView) findViewById(R.id.tv_g3);
        // Called here because it needs both sp and the three title views, which are assigned
        // above.
        setRolePage();

        dd_num=getIntent().getStringExtra("dd_num");
    }

    /**
     * Retitles the three score rows by role: roles 1 and 2 get one set of labels and role 3
     * another. Any other value, including the missing-key default -1, keeps the titles from the
     * layout.
     */
    public void setRolePage(){
        if( sp.getInt("role_type", -1)==1||sp.getInt("role_type", -1)==2){
            tv_g1.setText("描述相符");
            tv_g2.setText("物流服务");
            tv_g3.setText("服务态度");
        }else if(sp.getInt("role_type", -1)==3){
            tv_g1.setText("货源真实");
            tv_g2.setText("沟通时效");
            tv_g3.setText("付款时效");

        }
    }


    /**
     * Called only from the handler on code 6. For example, with role 3 and source_goods of 3,
     * select_ms_score becomes 3, and setMsScore lights the first three stars of that row and dims
     * the other two. If pjEntity is null, nothing on screen changes.
     */
    public void setData(){
        if(pjEntity!=null){
            select_pj_type=pjEntity.getPj_server_type();
            setPjType();

            //是否匿名
            if(pjEntity.getIs_no_name()==1){
                 // Only the value 1 checks the box; any other value leaves it unchecked.
                 is_noname.setChecked(true);
            }else{
                 is_noname.setChecked(false);
            }

            if(sp.getInt("role_type", -1)==1||sp.getInt("role_type", -1)==2){
                 // The three star rows are read under the names PhotoPickerActivity writes them
                 // for the same role: goods_bz, transport_speed and service_attitude for roles 1
                 // and 2; source_goods, limitation_communication and time_payment for role 3.
                 select_ms_score=pjEntity.getGoods_bz();
                 select_fw_score=pjEntity.getTransport_speed();
                 select_td_score=pjEntity.getService_attitude();
            }else if(sp.getInt("role_type", -1)==3){
                select_ms_score=pjEntity.getSource_goods();
                select_fw_score=pjEntity.getLimitation_communication();
                select_td_score=pjEntity.getTime_payment();
            }

            // The three rows are redrawn after all scores are assigned, so each row reflects the
            // role-specific field chosen above.
            setMsScore();
            setFwScore();
            setTdScore();

            // A null comment is shown as empty text instead of passing null to setText.
            ed_pj_context.setText((pjEntity.getComment_content()==null)? "" :pjEntity.getComment_content());

            // The five image slots are appended in slot order, and any null or empty slot is
            // skipped. A review with images only in slots 1 and 4 therefore shows two photos side
            // by side, without a blank cell.
            if(pjEntity.getImg_1()!=null&&!"".equals(pjEntity.getImg_1())){
                mPhotosSnpl.addLastItem(pjEntity.getImg_1());
            }

            if(pjEntity.getImg_2()!=null&&!"".equals(pjEntity.getImg_2())){
                mPhotosSnpl.addLastItem(pjEntity.getImg_2());
            }

            if(pjEntity.getImg_3()!=null&&!"".equals(pjEntity.getImg_3())){
                mPhotosSnpl.addLastItem(pjEntity.getImg_3());
            }

            if(pjEntity.getImg_4()!=null&&!"".equals(pjEntity.getImg_4())){
                mPhotosSnpl.addLastItem(pjEntity.getImg_4());
            }

            if(pjEntity.getImg_5()!=null&&!"".equals(pjEntity.getImg_5())){
                mPhotosSnpl.addLastItem(pjEntity.getImg_5());
            }

        }

    }

    /**
     * 初始化
     */
    protected void setListener() {
        // Makes the grid display-only: no edit controls, no add tile and no drag reordering. Taps
        // still reach the delegate methods below.
        mPhotosSnpl.setMaxItemCount(3);
        mPhotosSnpl.setEditable(false);
        mPhotosSnpl.setPlusEnable(false);
        mPhotosSnpl.setSortable(false);//不可调整图片位置
        mPhotosSnpl.setDelegate(this);
    }


    private BGANinePhotoLayout mCurrentClickNpl;
    /**
     * Opens the full-screen viewer for the grid's photos: one item uses previewPhoto with that
     * single path, and more than one passes the whole list. With zero items neither is called, and
     * the intent is built and started without photos.
     */
    public void prePhoto(){
        BGAPhotoPreviewActivity.IntentBuilder photoPreviewIntentBuilder = new BGAPhotoPreviewActivity.IntentBuilder(PjDetailActivity.this)
                .saveImgDir(null); // 保存图片的目录
        if (mPhotosSnpl.getItemCount() == 1) {
            photoPreviewIntentBuilder.previewPhoto((String) mPhotosSnpl.getData().get(0));
        } else if (mPhotosSnpl.getItemCount() > 1) {
            photoPreviewIntentBuilder.previewPhotos(mPhotosSnpl.getData());
        }
        startActivity(photoPreviewIntentBuilder.build());
    }




    @Override
    public void onClickAddNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, ArrayList<String> models) {
        // Goes through the permission wrapper, so the picker opens only once storage and camera
        // access are held.
        choicePhotoWrapper();
    }

    @Override
    public void onClickNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models) {
        // Passes the grid's current list as both the preview set and the selected set, starting at
        // the tapped index. The result returns under RC_PHOTO_PREVIEW and is applied only if the
        // grid is editable.
        startActivityForResult(new BGAPhotoPickerPreviewActivity.IntentBuilder(this)
                .previewPhotos(models) // 当前预览的图片路径集合
                .selectedPhotos(models) // 当前已选中的图片路径集合
                .maxChooseCount(mPhotosSnpl.getMaxItemCount()) // 图片选择张数的最大值
                .currentPosition(position) // 当前预览图片的索引
                .isFromTakePhoto(false) // 是否是拍完照后跳转过来
                .build(), RC_PHOTO_PREVIEW);
    }

    @Override
    public void onClickDeleteNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models) {
    }

    @Override
    public void onNinePhotoItemExchanged(BGASortableNinePhotoLayout sortableNinePhotoLayout, int fromPosition, int toPosition, ArrayList<String> models) {

    }


    /**
     * EasyPermissions calls this method again when every permission of request code
     * RC_CHOOSE_PHOTO has been granted, so the picker opens without a second tap.
     */
    @AfterPermissionGranted(RC_CHOOSE_PHOTO)
    private void choicePhotoWrapper() {
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
        // Both storage and camera permissions must be held; if either is missing, the else branch
        // asks for both.
        if (EasyPermissions.hasPermissions(this, perms)) {
            File takePhotoDir = new File(Environment.getExternalStorageDirectory(), "BGAPhotoPickerTakePhoto");

            // The picker's limit is the grid's remaining room: with a maximum of 3 and 1 photo
            // shown, at most 3 - 1 = 2 more can be chosen.
            startActivityForResult(new BGAPhotoPickerActivity.IntentBuilder(this)
                    .cameraFileDir(null)   //拍照文件地址
                    .maxChooseCount(mPhotosSnpl.getMaxItemCount() - mPhotosSnpl.getItemCount()) // 拍照选中图片的最大长度
                    .selectedPhotos(null) // 当前已选中的图片路径集合
                    .pauseOnScroll(false) // 滚动列表时是否暂停加载图片
                    .build(), RC_CHOOSE_PHOTO);
        } else {
            // Shows the rationale text and asks for both permissions; the outcome comes back
            // through onRequestPermissionsResult under code RC_CHOOSE_PHOTO.
            EasyPermissions.requestPermissions(this, "图片选择需要以下权限:\n\n1.访问设备上的照片\n\n2.拍照", RC_CHOOSE_PHOTO, perms);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding to EasyPermissions is what triggers onPermissionsGranted, onPermissionsDenied
        // and the @AfterPermissionGranted method; without it none of them would run.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Because PRC_PHOTO_PICKER equals RC_CHOOSE_PHOTO, this toast appears when the request
        // from choicePhotoWrapper is refused.
        if (requestCode == PRC_PHOTO_PICKER) {
            Toast.makeText(this, "您拒绝了「图片选择」所需要的相关权限!", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A picker result is used only with RESULT_OK, and its photos are appended after those
        // already in the grid. The preview branch below checks no result code, only that data is
        // present and the grid is editable.
        if (resultCode == RESULT_OK && requestCode == RC_CHOOSE_PHOTO) {
            selectedPhotos = BGAPhotoPickerActivity.getSelectedPhotos(data);
            mPhotosSnpl.addMoreData(selectedPhotos);
        } else if (requestCode == RC_PHOTO_PREVIEW && mPhotosSnpl.isEditable() && data != null) {

            // While the grid is editable, a preview result replaces the whole photo list instead
            // of appending, so photos deselected in preview are removed.
            mPhotosSnpl.setData(BGAPhotoPickerPreviewActivity.getSelectedPhotos(data));
        }
    }


    @Override
    public void onClick(View v) {
        // The back button closes the screen. Each rating-type case stores its index (0 good, 1
        // middle, 2 bad) before redrawing, because setPjType reads only select_pj_type.
        switch (v.getId()){
            case R.id.ibBack:
                finish();
                break;
            case R.id.rl_cp:
                 //差评
                 select_pj_type=2;
                 setPjType();
                 break;

            case R.id.rl_hp:
                //好评
                select_pj_type=0;
                setPjType();
                break;

            case R.id.rl_zp:
                //中评
                select_pj_type=1;
                setPjType();
                break;

        }
    }


    /**
     * Exactly one of the three rating types is highlighted, with the chosen icon and sys_blue
     * text; the other two get their unchosen icons and text_qh color. For example, a server type
     * of 1 highlights only the middle one.
     */
    public void setPjType(){
        if(select_pj_type==0){
            image_hp.setImageDrawable(getResources().getDrawable(R.drawable.icon_hp_chosed));
            tv_hp.setTextColor(getResources().getColor(R.color.sys_blue));
            image_zp.setImageDrawable(getResources().getDrawable(R.drawable.icon_zp_unchose));
            tv_zp.setTextColor(getResources().getColor(R.color.text_qh));
            image_cp.setImageDrawable(getResources().getDrawable(R.drawable.icon_cp_unchose));
            tv_cp.setTextColor(getResources().getColor(R.color.text_qh));
        }else if(select_pj_type==1){
            image_hp.setImageDrawable(getResources().getDrawable(R.drawable.icon_hp_unchose));
            tv_hp.setTextColor(getResources().getColor(R.color.text_qh));
            image_zp.setImageDrawable(getResources().getDrawable(R.drawable.icon_zp_chosed));
            tv_zp.setTextColor(getResources().getColor(R.color.sys_blue));
            image_cp.setImageDrawable(getResources().getDrawable(R.drawable.icon_cp_unchose));
            tv_cp.setTextColor(getResources().getColor(R.color.text_qh));
        }else if(select_pj_type==2){
            image_hp.setImageDrawable(getResources().getDrawable(R.drawable.icon_hp_unchose));
            tv_hp.setTextColor(getResources().getColor(R.color.text_qh));
            image_zp.setImageDrawable(getResources().getDrawable(R.drawable.icon_zp_unchose));
            tv_zp.setTextColor(getResources().getColor(R.color.text_qh));
            image_cp.setImageDrawable(getResources().getDrawable(R.drawable.icon_cp_chosed));
            tv_cp.setTextColor(getResources().getColor(R.color.sys_blue));
        }
    }

    /**
     * A score of n gives stars 1 to n the chosen drawable and the rest the unchosen one; for
     * example, 4 lights stars 1 to 4 and dims star 5. setFwScore and setTdScore apply the same
     * rule to their own rows.
     */
    public void setMsScore(){
        switch (select_ms_score){
            case 1:
                img_ms_1.setImageDrawable(getResources().getDrawable(R.drawable.icon_start_chosed));
                img_ms_2.setImageDrawable(getResources().getDrawable(R.drawable.icon_start_unchosed));
                img_ms_3.setImageDrawable(getResources().getDrawable(R.drawable.icon_start_unchosed));
                img_ms_4.setImageDrawable(getResources().getDrawable(R.drawable.icon_start_unchosed));
                img_ms_5.setImageDrawable(getResources().getDrawable(R.drawable.icon_start_unchosed));
                break;
            case 2:
                img_ms_1.setImageDrawable(getResources().getDrawable(R.drawable.icon_start_chosed));
                img_ms_2.setImageDrawable(getResources().getDrawable(R.drawable.icon_start_chosed));
                img_ms_3.setImageDrawable(getResources().getDrawable(R.drawable.icon_start_unchosed));
                img_ms_4.setImageDrawable(getResources().getDrawable(R.drawable.icon_start_unchosed));
                img_ms_5.setImageDrawable(getResources().getDrawable(R.drawable.icon_start_unchosed));
                break;
            case 3:
                img_ms_1.setImageDrawable(getResources().getDrawable(R.drawable.icon_start_chosed));
                img_ms_2.setImageDrawable(getResources().getDrawable(R.drawable.icon_start_chosed));
                img_ms_3.setImageDrawable(getResources().getDrawable(R.drawable.icon_start_chosed));
                img_ms_4.setImageDrawable(getResources().getDrawable(R.drawable.icon_start_unchosed));
                img_ms_5.setImageDrawable(getResources().getDrawable(R.drawable.icon_start_unchosed));
                break;
            case 4:
                img_ms_1.setImageDrawable(getResources().getDrawable(R.drawable.icon_start_chosed));
                img_ms_2.setImageDrawable(getResources().getDrawable(R.drawable.icon_start_chosed));
                img_ms_3.setImageDrawable(getResources().getDrawable(R.drawable.icon_start_chosed));
                img_ms_4.setImageDrawable(getResources().getDrawable(R.drawable.icon_start_chosed));
                img_ms_5.setImageDrawable(getResources().getDrawable(R.drawable.icon_start_unchosed));
                break;
            case 5:
                img_ms_1.setImageDrawable(getResources().getDrawable(R.drawable.icon_start_chosed));
                img_ms_2.setImageDrawable(getResources().getDrawable(R.drawable.icon_start_chosed));
                img_ms_3.setImageDrawable(getResources().getDrawable(R.drawable.icon_start_chosed));
                img_ms_4.setImageDrawable(getResources().getDrawable(R.drawable.icon_start_chosed));
                img_ms_5.setImageDrawable(getResources().getDrawable(R.drawable.icon_start_chosed));
                break;

        }
    }
    /**
     * Same n-of-five star rule as setMsScore, driven by select_fw_score for the second row.
     */
    public void setFwScore(){
        switch (select_fw_score){
            case 1:
                img_fw_1.setImageDrawable(getResources().getDrawable(R.drawable.icon_start_chosed));
                img_fw_2.setImageDrawable(getResources().getDrawable(R.drawable.icon_start_unchosed));
                img_fw_3.setImageDrawable(getResources().getDrawable(R.drawable.icon_start_unchosed));
                img_fw_4.setImageDrawable(getResources().getDrawable(R.drawable.icon_start_unchosed));
                img_fw_5.setImageDrawable(getResources().getDrawable(R.drawable.icon_start_unchosed));
                break;
            case 2:
                img_fw_1.setImageDrawable(getResources().getDrawable(R.drawable.icon_start_chosed));
                img_fw_2.setImageDrawable(getResources().getDrawable(R.drawable.icon_start_chosed));
                img_fw_3.setImageDrawable(getResources().getDrawable(R.drawable.icon_start_unchosed));
                img_fw_4.setImageDrawable(getResources().getDrawable(R.drawable.icon_start_unchosed));
                img_fw_5.setImageDrawable(getResources().getDrawable(R.drawable.icon_start_unchosed));
                break;
            case 3:
                img_fw_1.setImageDrawable(getResources().getDrawable(R.drawable.icon_start_chosed));
                img_fw_2.setImageDrawable(getResources().getDrawable(R.drawable.icon_start_chosed));
                img_fw_3.setImageDrawable(getResources().getDrawable(R.drawable.icon_start_chosed));
                img_fw_4.setImageDrawable(getResources().getDrawable(R.drawable.icon_start_unchosed));
                img_fw_5.setImageDrawable(getResources().getDrawable(R.drawable.icon_start_unchosed));
                break;
            case 4:
                img_fw_1.setImageDrawable(getResources().getDrawable(R.drawable.icon_start_chosed));
                img_fw_2.setImageDrawable(getResources().getDrawable(R.drawable.icon_start_chosed));
                img_fw_3.setImageDrawable(getResources().getDrawable(R.drawable.icon_start_chosed));
                img_fw_4.setImageDrawable(getResources().getDrawable(R.drawable.icon_start_chosed));
                img_fw_5.setImageDrawable(getResources().getDrawable(R.drawable.icon_start_unchosed));
                break;
            case 5:
                img_fw_1.setImageDrawable(getResources().getDrawable(R.drawable.icon_start_chosed));
                img_fw_2.setImageDrawable(getResources().getDrawable(R.drawable.icon_start_chosed));
                img_fw_3.setImageDrawable(getResources().getDrawable(R.drawable.icon_start_chosed));
                img_fw_4.setImageDrawable(getResources().getDrawable(R.drawable.icon_start_chosed));
                img_fw_5.setImageDrawable(getResources().getDrawable(R.drawable.icon_start_chosed));
                break;

        }
    }
    /**
     * Same n-of-five star rule as setMsScore, driven by select_td_score for the third row.
     */
    public void setTdScore(){
        switch (select_td_score){
            case 1:
                img_td_1.setImageDrawable(getResources().getDrawable(R.drawable.icon_start_chosed));
                img_td_2.setImageDrawable(getResources().getDrawable(R.drawable.icon_start_unchosed));
                img_td_3.setImageDrawable(getResources().getDrawable(R.drawable.icon_start_unchosed));
                img_td_4.setImageDrawable(getResources().getDrawable(R.drawable.icon_start_unchosed));
                img_td_5.setImageDrawable(getResources().getDrawable(R.drawable.icon_start_unchosed));
                break;
            case 2:
                img_td_1.setImageDrawable(getResources().getDrawable(R.drawable.icon_start_chosed));
                img_td_2.setImageDrawable(getResources().getDrawable(R.drawable.icon_start_chosed));
                img_td_3.setImageDrawable(getResources().getDrawable(R.drawable.icon_start_unchosed));
                img_td_4.setImageDrawable(getResources().getDrawable(R.drawable.icon_start_unchosed));
                img_td_5.setImageDrawable(getResources().getDrawable(R.drawable.icon_start_unchosed));
                break;
            case 3:
                img_td_1.setImageDrawable(getResources().getDrawable(R.drawable.icon_start_chosed));
                img_td_2.setImageDrawable(getResources().getDrawable(R.drawable.icon_start_chosed));
                img_td_3.setImageDrawable(getResources().getDrawable(R.drawable.icon_start_chosed));
                img_td_4.setImageDrawable(getResources().getDrawable(R.drawable.icon_start_unchosed));
                img_td_5.setImageDrawable(getResources().getDrawable(R.drawable.icon_start_unchosed));
                break;
            case 4:
                img_td_1.setImageDrawable(getResources().getDrawable(R.drawable.icon_start_chosed));
                img_td_2.setImageDrawable(getResources().getDrawable(R.drawable.icon_start_chosed));
                img_td_3.setImageDrawable(getResources().getDrawable(R.drawable.icon_start_chosed));
                img_td_4.setImageDrawable(getResources().getDrawable(R.drawable.icon_start_chosed));
                img_td_5.setImageDrawable(getResources().getDrawable(R.drawable.icon_start_unchosed));
                break;
            case 5:
                img_td_1.setImageDrawable(getResources().getDrawable(R.drawable.icon_start_chosed));
                img_td_2.setImageDrawable(getResources().getDrawable(R.drawable.icon_start_chosed));
                img_td_3.setImageDrawable(getResources().getDrawable(R.drawable.icon_start_chosed));
                img_td_4.setImageDrawable(getResources().getDrawable(R.drawable.icon_start_chosed));
                img_td_5.setImageDrawable(getResources().getDrawable(R.drawable.icon_start_chosed));
                break;

        }
    }

    /**
     * The progress dialog is started on the main thread before the worker starts, and it is closed
     * by the handler whatever code comes back.
     */
    public void getPjData(){
        mDialog = new CustomProgressDialog(this);
        mDialog.start("加载中...");

        new Thread(new Runnable() {
            @Override
            public void run() {
                // The parameters are sent by position: user ID, order number, then a role flag.
                // The flag is "1" for roles 1 and 2 and "0" for role 3; for any other role only
                // two parameters are sent.
                List<String> params = new LinkedList<String>();//发送参数
                params.add(sp.getString("userID", ""));//参数需要跟着约束顺序
                params.add(dd_num);//参数需要跟着约束顺序
                if(sp.getInt("role_type", -1)==1||sp.getInt("role_type", -1)==2){
                    params.add("1");
                }else if(sp.getInt("role_type", -1)==3){
                    params.add("0");
                }

                // Blocking network call, which is why it runs on this worker thread rather than
                // the main thread.
                String result = HttpServerUtil.sendRestData("https://www.freight.example/api/yd/queryDdPj", params);
                Message msg = Message.obtain();
                try {

                    // An empty body or one containing "ERROR1" counts as a failure, and so does a
                    // null result, because contains then throws into the catch.
                    if("".equals(result)||result.contains("ERROR1")){
                        msg.what = 4;
                    }else{
                        JsonServerPj jsonPj= JSON.parseObject(result, JsonServerPj.class);
                        // The status code is compared as a string. Only the first element of the
                        // data list is kept; an empty list or a missing body throws here, and the
                        // catch turns that into code 4.
                        if("200".equals(jsonPj.getCode())){//请求成功
                            pjEntity=jsonPj.getData().get(0);
                            // pjEntity is assigned before the message is sent, so setData sees the
                            // new entity when code 6 is handled.
                            msg.what = 6;
                        }else{
                            msg.obj=jsonPj.getMessage();
                            // Code 1 carries the server's message in obj, which the handler shows.
                            msg.what = 1;
                        }

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    msg.what = 4;
                }

                // Reached on every path, including after an exception, so the handler always runs
                // and the dialog always closes.
                handler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * Created with the no-argument constructor during construction of the activity on the main
     * thread, so it is bound to the main looper. handleMessage therefore runs where views may be
     * touched.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The dialog is stopped before the switch, so every code, including ones with no case,
            // closes it.
            if(mDialog!=null){
                mDialog.stop();
            }
            switch (msg.what) {
                case 1:
                    // A server message is shown when present; otherwise the generic failure text
                    // is shown.
                    Toast.makeText(PjDetailActivity.this, msg.obj != null ? msg.obj.toString() : "操作失败", Toast.LENGTH_SHORT).show();
                    break;
                case 4:
                    Toast.makeText(PjDetailActivity.this, "操作失败", Toast.LENGTH_SHORT).show();
                    break;
                case -1001:
                    Toast.makeText(PjDetailActivity.this, "已评论", Toast.LENGTH_SHORT).show();
                    break;
                case 6://设置数据
                    // Fills the screen from pjEntity, which the worker thread set before sending
                    // this code.
                    setData();
                    break;
            }
        }

    };
}
