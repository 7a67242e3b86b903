/*
 * Fetches the logged-in user's vehicle details and shows them in eight labels. onCreate binds the
 * labels and the back button, then SetContent opens a progress dialog and starts a background
 * thread. The thread reads "userID" from the "userInfo" preferences and calls
 * HttpSendDataServer.getCar. It sends what 6 with the JSON text for a usable reply, or what 1 for
 * an empty or error reply. The main-thread handler fills the labels only for 6, and it stops the
 * dialog for each message it receives.
 */
package com.belteren.whllcz.fragment.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import com.belteren.whllcz.R;
import com.belteren.whllcz.utils.BaseActivity;
import com.belteren.whllcz.utils.CustomProgressDialog;
import com.belteren.whllcz.utils.HttpSendDataServer;

import org.json.JSONObject;

public class ArchivesActivity extends BaseActivity {
    private TextView tvCarNum, tvCarType, tvCarlength, tvCarSX,
            tvCarWeight, tvCarbrand, tvCarModel, tvCarColor;
    private ImageButton btback;
    private ImageButton ibCarMap;
    private String type, Special;
    private CustomProgressDialog mDialog = null;
    private JSONObject object;
    private Message msg;
    private SharedPreferences sp;

    /**
     * Only code 6 fills the labels; code 1 matches no case and just closes the dialog, so the
     * labels keep the text from the layout.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {

                case 6:
                    try {
                        String jsonString = (String) msg.obj;
                        // A reply that is not a JSON object throws here; the stack trace is
                        // printed and no label changes.
                        object = new JSONObject(jsonString);

                        // org.json optString returns an empty string for a missing key, so only
                        // that field is left blank.
                        tvCarNum.setText(object.optString("CarNumber"));//车牌号

                        tvCarType.setText(object.optString("carType"));//车类型

                        tvCarlength.setText(object.optString("carLength"));//车长

                        tvCarSX.setText(object.optString("carSpecial"));//车身细节

                        tvCarWeight.setText(object.optString("carLoad"));//车载重

                        tvCarbrand.setText(object.optString("carBrand"));//品牌

                        tvCarModel.setText(object.optString("carModel"));//型号

                        tvCarColor.setText(object.optString("carColour"));//颜色

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }

            // Outside the switch, so every message, including code 1, closes the loading dialog.
            mDialog.stop();
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_archives);
        init();

        SetContent();
    }

    private void SetContent() {
        // The dialog is created before the thread starts, so the handler always has one to stop.
        mDialog = new CustomProgressDialog(this);
        mDialog.start("加载中...");

        final Thread archivesrd = new Thread(new Runnable() {
            @Override
            public void run() {

                // Reads the "userInfo" preferences that login writes.
                sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
                // Message.obtain takes a message from the shared pool, and each run gets its own.
                msg = Message.obtain();

                try {
                    // The stored user ID is passed even when it is missing, in which case it is
                    // null.
                    String strResult = HttpSendDataServer.getCar(ArchivesActivity.this, sp.getString("userID", null));

                    // Null is tested first so the other checks cannot throw; a reply containing
                    // "error" anywhere counts as empty.
                    if (strResult != null && !strResult.equals("{}") && !strResult.contains("error") && !"".equals(strResult)) {
                        msg.obj = strResult;
                        msg.what = 6;
                    } else {
                        msg.what = 1;
                    }

                    // Sent inside the try, so only a request that returns without throwing posts a
                    // message.
                    handler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        archivesrd.start();
    }

    /**
     * Binds the views the handler fills; it must run before SetContent so they exist when the
     * reply arrives.
     */
    private void init() {
        tvCarNum = (TextView) findViewById(R.id.tvCarNum);
        tvCarType = (TextView) findViewById(R.id.tvCarType);
        tvCarlength = (TextView) findViewById(R.id.tvCarlength);
        tvCarSX = (TextView) findViewById(R.id.tvCarSX);
        tvCarWeight = (TextView) findViewById(R.id.tvCarWeight);
        tvCarbrand = (TextView) findViewById(R.id.tvCarbrand);
        tvCarModel = (TextView) findViewById(R.id.tvCarModel);
        tvCarColor = (TextView) findViewById(R.id.tvCarColor);
        btback = (ImageButton) findViewById(R.id.btBack);
        btback.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

}
