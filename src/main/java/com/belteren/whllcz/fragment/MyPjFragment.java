/*
 * Loads the user's evaluation summary in one background request and shows it in four labels. init
 * binds the labels and reads the "userInfo" preferences, then starts getPjInfo. getPjInfo opens a
 * progress dialog and parses the JSON reply into pjInfo off the main thread, then signals
 * myHandler. The handler closes the dialog on the main thread and either fills the labels or shows
 * a toast.
 */
package com.belteren.whllcz.fragment;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.belteren.net.HttpServerUtil;
import com.belteren.whllcz.R;
import com.belteren.whllcz.entity.PjInfo;

import java.util.LinkedList;

import org.json.JSONObject;

/**
 * Shows the evaluation figures for the user whose userID is stored in the "userInfo" preferences:
 * average score, completed orders, evaluated orders and five-star count.
 */
public class MyPjFragment extends Fragment {

    /**
     * Result codes for myHandler: positive for success, negative for failure.
     */
    private static final int MESSAGE_GET_PJ_INFO = 0x01;// 获取评价信息
    private static final int MESSAGE_NET_ERROR = -0x01;// 网络异常
    private static final int MESSAGE_SYS_ERROR = -0x02;// 系统异常

    private TextView t_pj_score;// 平均分
    private TextView t_all_order;// 累计完成单量
    private TextView t_order_yps;// 已评论单量
    private TextView t_five_star;// 五星数量

    private ProgressDialog pd;

    private SharedPreferences sp;

    /**
     * Built with the no-argument Handler constructor, so it runs on the Looper of the thread that
     * creates the fragment.
     */
    private MyHandler myHandler = new MyHandler();// 处理消息
    /**
     * Written by the request thread before MESSAGE_GET_PJ_INFO is sent, and read by the handler
     * afterwards.
     */
    private PjInfo pjInfo = new PjInfo();// 评价信息

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.my_pj_info, container, false);
        init(view);
        return view;
    }

    public void init(View view) {
        t_pj_score = (TextView) view.findViewById(R.id.t_pj_score);
        t_all_order = (TextView) view.findViewById(R.id.t_all_order);
        t_order_yps = (TextView) view.findViewById(R.id.t_order_yps);
        t_five_star = (TextView) view.findViewById(R.id.t_five_star);
        // sp must be set before getPjInfo starts, because its thread reads userID from it.
        sp = getActivity().getSharedPreferences("userInfo", 0);
        getPjInfo();
    }

    /**
     * 获取评价信息
     */
    public void getPjInfo() {
        pd = ProgressDialog.show(getActivity(), "", "加载中。。。");
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    LinkedList<String> params = new LinkedList<String>();
                    params.add(sp.getString("userID", ""));
                    String result = HttpServerUtil.sendRestData("https://www.freight.example/api/ddgl/queryEvaluation", params);
                    // ERROR1 is checked first and counts as a network error; empty replies and
                    // lowercase error replies count as system errors.
                    if (result.contains("ERROR1")) {
                        myHandler.sendEmptyMessage(MESSAGE_NET_ERROR);
                    } else {
                        if (!result.contains("error") && !"".equals(result)) {
                            // org.json getString throws when a key is missing. The catch turns
                            // that into MESSAGE_SYS_ERROR, so the labels update only when all four
                            // keys are present.
                            JSONObject jb = new JSONObject(result);
                            pjInfo.setPj_average(jb.getString("average"));
                            pjInfo.setPj_sum(jb.getString("pj_sum"));
                            pjInfo.setWc_sum(jb.getString("wc_sum"));
                            pjInfo.setWx_sum(jb.getString("wx_sum"));

                            myHandler.sendEmptyMessage(MESSAGE_GET_PJ_INFO);
                        } else {

                            myHandler.sendEmptyMessage(MESSAGE_SYS_ERROR);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    myHandler.sendEmptyMessage(MESSAGE_SYS_ERROR);
                }
            }
        }).start();
    }

    public class MyHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {

                case MESSAGE_GET_PJ_INFO:
                    //显示评价信息
                    if (pd != null) {
                        pd.dismiss();
                    }

                    t_pj_score.setText(pjInfo.getPj_average());
                    // wc_sum goes to the completed-orders label and pj_sum to the evaluated-orders
                    // label.
                    t_all_order.setText(pjInfo.getWc_sum());
                    t_order_yps.setText(pjInfo.getPj_sum());
                    t_five_star.setText(pjInfo.getWx_sum());

                    break;

                case MESSAGE_NET_ERROR:
                    if (pd != null) {
                        pd.dismiss();
                    }
                    Toast.makeText(getActivity(), "网络异常请重试", Toast.LENGTH_SHORT).show();
                    break;
                // A system error closes the dialog but shows no toast, so the labels keep their
                // layout text.
                case MESSAGE_SYS_ERROR:
                    if (pd != null) {
                        pd.dismiss();
                    }
                    break;
            }
        }

    }

}
