/*
 * Shows how complete the user's verification is. init binds the views and immediately calls
 * queryRzRate, which posts the user id on a worker thread and parses a successful reply with
 * fastjson into rztjEntity. The worker sends only empty messages, so the parsed entity reaches
 * MyHandler on the main thread through that field. MyHandler dismisses pd when it is set, and on
 * success it writes the overall percentage to the progress bar and its text and the two partial
 * percentages to their labels. btn_rz opens DriverActivity.
 */
package com.belteren.whllcz.fragment.activity;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.belteren.net.HttpServerUtil;
import com.belteren.whllcz.R;
import com.belteren.whllcz.entity.RztjEntity;
import com.belteren.whllcz.utils.BaseActivity;

import java.util.LinkedList;

public class HyRzActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Message codes for MyHandler: a network error shows a toast, a query failure only closes the
     * dialog, and success fills the views.
     */
    private final static int MESSAGE_NET_ERROR=-1;
    private final static int MESSAGE_SYS_ERROR=-2;
    private final static int MESSAGE_QUERY_SUCCESS=3;
    private final static int MESSAGE_QUERY_FAIL=-3;

    /**
     * Created while the activity is being constructed, so it binds to the main thread's looper and
     * its handleMessage can update views.
     */
    private MyHandler myHandler=new MyHandler();
    /**
     * Checked for null before each dismiss, so the handler works whether or not a dialog exists.
     */
    private ProgressDialog pd;                //加载对话框

    private SharedPreferences sp;            //sp共享数据类，作用是存取共用数据

    private String select_province="";
    private String select_car_type="";
    private String select_car_length="";
    private String select_car_bread="";
    private ProgressBar progress_rz;
    private RelativeLayout rl_btn_grrz;
    private RelativeLayout rl_btn_qyrz;
    private Button btn_rz;
    private TextView progesss_value1;
    private TextView tv_grrz_per;
    private TextView tv_qyrz_per;

    private RztjEntity rztjEntity;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //去除标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_hy_rz);

        init();

    }

    public void init(){

        // Read before queryRzRate starts, because the worker uses sp to get the user id.
        sp=getSharedPreferences("userInfo", MODE_PRIVATE);
        rl_btn_grrz= (RelativeLayout) findViewById(R.id.rl_btn_grrz);
        rl_btn_grrz.setOnClickListener(this);
        rl_btn_qyrz= (RelativeLayout) findViewById(R.id.rl_btn_qyrz);
        rl_btn_qyrz.setOnClickListener(this);
        btn_rz= (Button) findViewById(R.id.btn_rz);
        btn_rz.setOnClickListener(this);
        progress_rz= (ProgressBar) findViewById(R.id.progress_rz);
        progesss_value1= (TextView) findViewById(R.id.progesss_value1);
        tv_grrz_per= (TextView) findViewById(R.id.tv_grrz_per);
        tv_qyrz_per= (TextView) findViewById(R.id.tv_qyrz_per);

        // Starts the query as the last step of view setup, so every view it updates is already
        // bound.
        queryRzRate();


    }


    @Override
    public void onClick(View view) {
        switch (view.getId()){

            case R.id.btn_rz:
                intent2Activity(DriverActivity.class);
                break;

        }
    }


    /**查询认证完成度*/
    private void queryRzRate(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    LinkedList<String> params=new LinkedList<String>();
                    // "-1" is sent as the id when no userID is stored.
                    params.add(sp.getString("userID","-1"));

                    String urlpath = "https://www.freight.example/api/hy/getHyPercentage";
                    String s= HttpServerUtil.sendRestData(urlpath, params);

					// The order of checks matters. "ERROR1" is tested first as a network error,
					// then empty text or text containing "error" as a failure, and only a reply
					// containing "ok" is parsed. Any other text also counts as a failure.
					if(s.contains("ERROR1") )
                    {
                        myHandler.sendEmptyMessage(MESSAGE_NET_ERROR);//网络异常

                    }
                    else if("".equals(s)||s.contains("error"))//查询失败
                        myHandler.sendEmptyMessage(MESSAGE_QUERY_FAIL);
                    else if(s.contains("ok"))  //查询成功
                    {
                        // Assigned before the success message is sent, so the handler finds the
                        // parsed entity already set when it runs.
                        rztjEntity= JSON.parseObject(s,RztjEntity.class);
                        myHandler.sendEmptyMessage(MESSAGE_QUERY_SUCCESS);
                    }else{
                        myHandler.sendEmptyMessage(MESSAGE_QUERY_FAIL);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    // Request or parse exceptions fall back to the silent failure code, which only
                    // closes the dialog.
                    myHandler.sendEmptyMessage(MESSAGE_QUERY_FAIL);
                }
            }
        }).start();



    }




    /**
     * An inner class, so it can reach the activity's views and rztjEntity directly.
     */
    public class MyHandler extends Handler{
        @Override
        public void handleMessage(android.os.Message msg) {

            switch(msg.what)
            {
                case MESSAGE_NET_ERROR:
                    if(pd!=null)
                        pd.dismiss();
                    showToast("网络异常请重试");
                    break;
                case MESSAGE_SYS_ERROR:
                    if(pd!=null)
                        pd.dismiss();
                    showToast("出现异常请重试");
                    break;

                case MESSAGE_QUERY_FAIL:
                    if(pd!=null)
                        pd.dismiss();
                    break;

                case MESSAGE_QUERY_SUCCESS:
                    if(pd!=null)
                        pd.dismiss();

                    // getAll_sum feeds both the label and the bar's progress value; for example,
                    // 60 shows as "60%" and sets progress to 60.
                    progesss_value1.setText(rztjEntity.getAll_sum()+"%");
                    progress_rz.setProgress(rztjEntity.getAll_sum());
                    tv_grrz_per.setText("完成："+rztjEntity.getPerson_sum()+"%");
                    tv_qyrz_per.setText("完成："+rztjEntity.getCar_sum()+"%");

                    break;


            }

        }
    }

}
