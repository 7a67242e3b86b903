/*
 * Shows the user's completed waybills and lets them rate the cargo owner of each one. getlist
 * reads the stored user ID, fetches the records on a worker thread, and posts code 6 with the JSON
 * or code 1 when there are none; handler parses the JSON and shows it through showList. A row's
 * buttons either open pj, whose confirmed scores go to setPj on another worker thread, or open the
 * rating detail screen. Rating outcomes come back as PJ_* codes, and a success reloads the list.
 * All results reach the UI only through handler, which shares mlist and the selection fields with
 * the worker threads.
 */
package com.belteren.whllcz.fragment.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.belteren.whllcz.R;
import com.belteren.whllcz.adapter.CompleteAdapter;
import com.belteren.whllcz.entity.YDEntity;
import com.belteren.whllcz.utils.BaseActivity;
import com.belteren.whllcz.utils.CustomProgressDialog;
import com.belteren.whllcz.utils.HttpSendDataServer;
import com.belteren.whllcz.utils.JsonDataAnalysis;
import com.belteren.whllcz.utils.LoadListView;
import com.belteren.whllcz.utils.NoticeDialog;

import java.util.List;

/**
 * 历史运单
 *
 */
public class CompleteActivity extends BaseActivity implements LoadListView.ILoadListener,
		LoadListView.IReflashListener, AdapterView.OnItemClickListener {

	private LoadListView lvYD;
	private CompleteAdapter adapter;
	private TextView tv_notFound;
	private Message msg;
	private CustomProgressDialog mDialog = null;
	/**
	 * Holds the last parsed list; row taps and rating clicks index into it, and refresh or load
	 * re-render it.
	 */
	private List<YDEntity> mlist;
	private NoticeDialog pjDialog;
	/**
	 * yd_number and hz_id hold the row chosen in serverPj until setPj sends them to the server.
	 */
	private String yd_number = "";
	private String hz_id = "";
	private String Id;
	/**
	 * Rating result codes, kept apart from the codes 0, 1 and 6 that the list fetch uses.
	 */
	private static final int PJ_ERROR = 101;
	private static final int PJ_SUCCESS = 102;
	private static final int PJ_RPERROR = 103;
	/**
	 * Scores and text are copied out of the rating dialog in doConfirm so the setPj worker can
	 * read them.
	 */
	private String hy_pj_score = "";
	private String gt_pj_score = "";
	private String fk_pj_score = "";
	private String pj_text = "";
	private SharedPreferences sp;
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 6:
				String result = (String) msg.obj;
				mlist = JsonDataAnalysis.QueryArray(result);
				showList(mlist);
				break;
			case 0:
				showToast("没有该车辆类型的运单");
				lvYD.setVisibility(View.GONE);
				tv_notFound.setVisibility(View.VISIBLE);
				break;
			case 1:
				showToast("没有该车辆类型的运单");
				lvYD.setVisibility(View.GONE);
				tv_notFound.setVisibility(View.VISIBLE);
				break;
			
			case PJ_ERROR:
				if (pjDialog !=null) {
					pjDialog.dismiss();
				}
				showToast("评价失败");
				break;
			case PJ_SUCCESS :
				if (pjDialog !=null) {
					pjDialog.dismiss();
				}
				showToast("评价成功");
				// Reloads so the row picks up its new rating state. The return skips the stop
				// below; the new progress dialog that getlist starts is stopped by its own result
				// message.
				getlist();
				return;
			case PJ_RPERROR :
				if (pjDialog !=null) {
					pjDialog.dismiss();
				}
				showToast("已评论");
				break;
			}
			// For fetch results this closes the dialog from getlist. setPj starts no dialog, so
			// rating outcomes only stop the one left over from the last fetch.
			if (mDialog !=null) {
				mDialog.stop();
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_complete);
		init();
		getlist();
		
	}
	
	
	/**
	 * 获取列表信息
	 */
	private void getlist() {
		
		mDialog = new CustomProgressDialog(CompleteActivity.this);
		mDialog.start("加载中");
		new Thread(new Runnable() {
			
			@Override
			public void run() {		
				sp=CompleteActivity.this.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
				Id=sp.getString("userID", null);
				System.out.println(Id);
				msg = Message.obtain();
				try {
					String result = HttpSendDataServer.getTransport(CompleteActivity.this,Id, 2);//2包含货主和司机（已完成）
					// An exact "[]" means no records. A null result throws on equals and is caught
					// below, which also gives code 1.
					if(result.equals("[]")){
						
						msg.what = 1;
					}else{
						msg.obj = result;
						msg.what = 6;
					}
				} catch (Exception e1) {
					e1.printStackTrace();
					msg.what = 1;
				}
				handler.sendMessage(msg);
			}
		}).start();		//结束获取信息
	}
	
	private void init() {
		
		lvYD = (LoadListView) findViewById(R.id.lvYD);
	
		tv_notFound = (TextView) findViewById(R.id.goodsbyowner_tv_notfound);
	}
	private void showList(List<YDEntity> list){

		if (list.size()>0) {
			if (adapter == null) {
				// The list interface and adapter are attached only once; later calls just swap the
				// data through onDataChange.
				lvYD.setInterface(this,this);
				adapter = new CompleteAdapter(this,list);
				lvYD.setAdapter(adapter);
			} else {
				adapter.onDataChange(list);
			}
			lvYD.setOnItemClickListener(this);
			// Set again on every showList call so the callbacks keep reading the current mlist.
			adapter.setOnClickListener(new CompleteAdapter.MyClickListener() {
				
				@Override
				public void serverPj(BaseAdapter adapter, View v, int position, int type) {//评价信息
					
					yd_number = mlist.get(position).getYd_number();
					hz_id = mlist.get(position).getYd_owner_id();
					// Only rows not yet marked success_pj open the dialog, but the number and
					// owner ID are stored either way.
					if(!"success_pj".equals(mlist.get(position).getCz_is_pj())){
						pj();
					}
				}
				@Override
				public void queryPj(BaseAdapter adapter, View v, int position,
						int type) {
					yd_number = mlist.get(position).getYd_number();
					Intent intent=new Intent(CompleteActivity.this,MyPjInfoActivity.class);
					intent.putExtra("yd_number", yd_number);
					intent.putExtra("role_type", type);
					startActivity(intent);
				}
				
			});
		}else {
			lvYD.setVisibility(View.GONE);
			tv_notFound.setVisibility(View.VISIBLE);
			
		}
		
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
		Intent intent = new Intent(CompleteActivity.this,YDListActivity.class);
		// Subtracts one from position to index mlist, so a tap reported at position 1 opens
		// mlist[0].
		intent.putExtra("yd_number", mlist.get(position-1).getYd_number());
		startActivity(intent);
	}
	//评价
	public void pj(){ 
		// Cancels any dialog left from an earlier rating before the reference is replaced.
		if (pjDialog != null) {
			pjDialog.cancel();
		}
		pjDialog = new NoticeDialog(CompleteActivity.this, "服务评价");
		pjDialog.setClicklistener(new NoticeDialog.ClickListenerInterface() {

			@Override
			public void doConfirm() {
				// All three scores must be nonzero. For example, scores of 5, 0 and 4 only show a
				// toast, and nothing is sent.
				if (pjDialog.getScort() != 0 && pjDialog.getBZScort() != 0
						&& pjDialog.getSdScort() != 0) {
					hy_pj_score = pjDialog.getScort() + "";
					gt_pj_score = pjDialog.getBZScort() + "";
					fk_pj_score = pjDialog.getSdScort() + "";
					pj_text = pjDialog.getPjInfo();
					setPj();
				} else {
					showToast("有未打分项目");
				}

			}

			@Override
			public void doCancel() {
				pjDialog.dismiss();
			}
		});
		pjDialog.show();
	}
	
	//上传评价信息
	private void setPj() {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				sp = CompleteActivity.this.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
				String Id = sp.getString("userID", null);
				Message msg = Message.obtain();
				try {
					String result = HttpSendDataServer.SendPj(CompleteActivity.this,Id,hz_id,yd_number, hy_pj_score, gt_pj_score, fk_pj_score, pj_text);
					
					// error1 is tested first because it also contains error. A reply with error1
					// gives PJ_RPERROR (already rated); error, an empty reply or a null reply
					// gives PJ_ERROR; a reply with ok and no error gives PJ_SUCCESS.
					if (result != null && result.contains("error1")) {
						msg.what = PJ_RPERROR;
					}else if(result==null||"".equals(result)||result.contains("error")){
						
						msg.what = PJ_ERROR;
					}else if (result.contains("ok")) {
						msg.obj = result;
						msg.what = PJ_SUCCESS;
					}else {
						msg.what = PJ_ERROR;
					}
					
				} catch (Exception e1) {
					e1.printStackTrace();
					msg.what = PJ_ERROR;
				}
				handler.sendMessage(msg);
			}
		}).start();
		
	}

	
	@Override
	public void onReflash() {
		// Waits 2000 ms, then re-renders mlist without calling the server again and tells the list
		// the refresh is done.
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				Toast.makeText(getApplicationContext(), "正在刷新", Toast.LENGTH_SHORT).show();
				showList(mlist);
				lvYD.reflashComplete();
			}
		}, 2000);
		
	}


	@Override
	public void onLoad() {
		// Does the same delayed re-render for load more; no further page is requested.
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				showList(mlist);
				lvYD.loadComplete();
			}
		}, 2000);
		
	}
	
}
