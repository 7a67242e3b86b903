/*
 * Shows the signed-in user's finished order count and income for the current week, with links to
 * two history screens. onCreateView reads the "userInfo" preferences and fills begin_date and
 * end_date, then initView binds the views and starts getIncomeInfo. That method shows a progress
 * dialog and queries the income endpoint on a worker thread. It stores the parsed totals in fields
 * and signals MyHandler, which dismisses the dialog and updates the text on the handler's thread.
 */
package com.belteren.whllcz.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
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
import com.belteren.whllcz.fragment.activity.HistoryActivity;
import com.belteren.whllcz.fragment.activity.MyXcHistoryActivity;
import com.belteren.whllcz.utils.DateUtil;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

/**
 * 收入界面
 */
public class IncomeFragment extends Fragment implements View.OnClickListener{
	/**没有网络提示*/
	private static final int MESSAGE_NET_ERROR = -1;
	/**获取订单异常*/
	private static final int MESSAGE_SYS_ERROR = -2;
	/**获得收入信息*/
	private static final int MESSAGE_GET_INCOME_INFO=1;
	
	private TextView t_order_info,tv_history;
	private TextView t_income,t_my_xc;
	private TextView tv_abnormal;
	private ProgressDialog pd;
	private SharedPreferences sp;
	/**
	 * Created with the fragment, so it is bound to the looper of the constructing thread; results
	 * from the worker thread reach the views only through it.
	 */
	private MyHandler myHandler=new MyHandler();
	/**
	 * Written by the worker thread before it sends MESSAGE_GET_INCOME_INFO, and read only when
	 * that message is handled.
	 */
	private Double zsr = 0.000;
	private int order_num = 0;
	private String begin_date = "";
	private String end_date = "";
	private int dif_now_dates=0;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.my_income_info, container,false);
		sp = getActivity().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		// Must run before initView, because initView starts the request that sends these dates.
		getWeekDate();
		initView(view);
		return view;
	}

	/**
	 * 初始化各种组件
	 * @param view 根布局
	 */
	public void initView(View view){
		t_order_info = (TextView) view.findViewById(R.id.t_order_info);
		t_income = (TextView) view.findViewById(R.id.t_income);
		tv_history=(TextView) view.findViewById(R.id.tv_history);
		tv_history.setOnClickListener(this);
		t_my_xc=(TextView) view.findViewById(R.id.t_my_xc);
		t_my_xc.setOnClickListener(this);
		getIncomeInfo();
	}
	/*
	 * 获取当前周日期
	 * 周一，周日
	 */
	public void getWeekDate(){
		begin_date=DateUtil.getCurrentMonday();
		end_date=DateUtil.getPreviousSunday();
	}
	/*
	 * 根据登陆用户户Id，获取用户收入信息
	 */
	public void getIncomeInfo(){
		pd=ProgressDialog.show(getActivity(), "", "加载中...");
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// The endpoint takes positional parameters in this order: user id, week start,
					// week end; a missing user id is sent as an empty string.
					List<String> params = new LinkedList<String>();
					params.add(sp.getString("userID", ""));
					params.add(begin_date);
					params.add(end_date);
					String result = HttpServerUtil.sendRestData("https://www.freight.example/api/ddgl/income", params);
					// Checked first, so a reply containing "ERROR1" counts as a network failure
					// even if it also contains "error". A null reply throws on contains and ends
					// in the catch below.
					if(result.contains("ERROR1")){//没有网络
						myHandler.sendEmptyMessage(MESSAGE_NET_ERROR);						
					} else if (result.contains("error") || ("").equals(result)) {
						myHandler.sendEmptyMessage(MESSAGE_SYS_ERROR);
					}else {
						JSONObject obj = new JSONObject(result);
						zsr = obj.getDouble("zsr");
						order_num = obj.getInt("num");
						myHandler.sendEmptyMessage(MESSAGE_GET_INCOME_INFO);
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Any parse failure, such as a missing zsr or num key, ends here and only
					// dismisses the dialog.
					myHandler.sendEmptyMessage(MESSAGE_SYS_ERROR);
				}

			}
		}).start();
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_history:
			getActivity().startActivity(new Intent(getActivity(),HistoryActivity.class));
			break;
		case R.id.t_my_xc:
			getActivity().startActivity(new Intent(getActivity(),MyXcHistoryActivity.class));
			break;
		}
	}

	public class MyHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MESSAGE_NET_ERROR:
				if (pd != null) {
					pd.dismiss();
				}
				// Duration 0 is Toast.LENGTH_SHORT.
				Toast.makeText(getActivity(), "网络异常请重试", 0).show();
				break;
			case MESSAGE_SYS_ERROR:
				if (pd != null) {
					pd.dismiss();
				}
				// System errors only close the dialog; the text views keep their layout defaults.
				break;
			case MESSAGE_GET_INCOME_INFO:
				if (pd != null) {
					pd.dismiss();
				}
				t_order_info.setText("本周已完成"+order_num+"单");
				t_income.setText("收入"+String.valueOf(zsr)+"元");
				break;
			}
		}

	}
}
