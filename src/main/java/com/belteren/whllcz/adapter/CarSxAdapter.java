/*
 * Lists a user's cars by plate and type, each row with a delete icon. Tapping the icon opens a
 * confirmation dialog. On confirm, a worker thread calls HttpSendDataServer.delCar with the car's
 * id, reads the JSON result and posts a message to the handler. The handler shows a toast and, on
 * success, starts MyCarListActivity and finishes the current activity. The fields activity, yd and
 * msg carry state from the tap to the thread and on to the handler, so one deletion runs end to
 * end before the next tap replaces them.
 */
package com.belteren.whllcz.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.belteren.whllcz.fragment.activity.MyCarListActivity;
import com.belteren.whllcz.R;
import com.belteren.whllcz.entity.CarattributeEntity;
import com.belteren.whllcz.utils.CustomDialog;
import com.belteren.whllcz.utils.HttpSendDataServer;

import java.util.List;

import org.json.JSONObject;

public class CarSxAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<CarattributeEntity> list;
	private Holder holder;
	private Context context;
	private int index;
	/**
	 * yd is used both while binding rows and by the delete thread; the click handler sets it back
	 * to the tapped row before deleting.
	 */
	private CarattributeEntity yd;
	private Message msg;
	/**
	 * Taken from the tapped view's context at click time, so the row must be shown inside an
	 * Activity for the cast to succeed; the handler uses it for toasts and navigation.
	 */
	private Activity activity;

	public CarSxAdapter(Context context, List<CarattributeEntity> list) {
		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(context);
	}


	/**
	 * 构造
	 * 
	 * @param list
	 *            已经从服务器解析好的数据
	 * @param inflater
	 *            了解android的同学应该知道，没有这个玩意，代表不能把个性化的view加载回来
	 * @param boolList
	 *            里面存放是否被选中的boolean值。
	 */
	public CarSxAdapter(List<CarattributeEntity> list, LayoutInflater inflater,
			List<Boolean> boolList) {
		this.list = list;
		this.inflater = inflater;
		this.boolList = boolList;
	}

	/**
	 * 刷新listview用 下面为刷新显示数据所必须的
	 * 
	 * @param list
	 */
	public void onDataChange(List<CarattributeEntity> list) {
		this.list = list;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}



	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		//若视图为空
		if(null == convertView){
			//准备好Holder
			holder = new Holder();
			//加载个性化的view，并且将view的子控件对象填入holder
			convertView = inflater.inflate(R.layout.adapter_carsx, null);
			holder.tvNum = (TextView) convertView.findViewById(R.id.tvNum);
			holder.tvCarType = (TextView) convertView.findViewById(R.id.tvCarType);
			holder.del= (ImageView) convertView.findViewById(R.id.del);
			holder.del.setTag(position);
			//这两句代码需要解释下：setTag的应用,使用setTag(Object),吧view与对应的Data绑定,
			// 这样看来 paramHolder是null，但是通过setTag作用把convertView与paramHolder
			//绑定后,在getTag()作用取到paramHolderde对应的Object（在本代码中为paramHodler）,
			// 所以实际上是paramHolder=paramHolder.每次getTag()获得特定view的Object;
			//避免重复产生，导致页面卡的效果
			convertView.setTag(holder);

		}else{
//			view若不为空，则意味着之前的图像已经产生过了且数据对象已经绑到view上面了
			//取出关联的HOLDER即可。
			holder=(Holder)convertView.getTag();
		}
		yd=list.get(position);
		holder.tvNum.setText(yd.getCarNumber());
		holder.tvCarType.setText(yd.getCarType());
		holder.del.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				index=(int) v.getTag();
				activity= (Activity) v.getContext();
				// yd is read again from this listener's captured position, because binding later
				// rows has since pointed yd elsewhere.
				yd=list.get(position);
				delete();
			}

			private void delete() {
				builder=new CustomDialog.Builder(activity);
				builder.setMessage("是否删除此车辆？");
				builder.setTitle("提示");
				builder.setPositiveButton("确定",
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
												int which) {
								dialog.dismiss();
								// The request runs off the main thread, which Android requires for
								// network calls, and the outcome goes back through the handler
								// because toasts and activity changes must run on the main thread.
								new Thread(new Runnable() {
									@Override
									public void run() {
										try {
											String content = HttpSendDataServer
													.delCar(activity,yd.getId());
											JSONObject json = new JSONObject(content);
											msg = Message.obtain();
											// Only result "ok" counts as success (what 6); any
											// other result sends 0, as does a network or JSON
											// error.
											if(json.getString("result").equals("ok")){
												msg.what=6;
											}else{
												msg.what= 0;

											}
											handler.sendMessage(msg);
										} catch (Exception e) {
											e.printStackTrace();
											handler.sendEmptyMessage(0);
										}
									}
								}).start();
							}
						});
				builder.setNegativeButton("取消",
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
												int which) {
								dialog.dismiss();
							}
						});
				// A new dialog is built for each tap, overwriting the builder field.
				builder.create().show();
			}
		});
		return convertView;
	}

	/**
	 * The no-argument Handler binds to the Looper of the thread that creates the adapter, so the
	 * adapter must be created on the main thread. what 6 means the delete succeeded; every other
	 * value, including 0 from errors, shows the failure toast.
	 */
	private Handler handler=new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what==6){
				Toast.makeText(activity, "删除成功", Toast.LENGTH_SHORT).show();
				// On success the current screen is replaced by a new MyCarListActivity, and the
				// finished activity is not kept on the back stack.
				activity.startActivity(new Intent(activity,MyCarListActivity.class));
				activity.finish();
			}else{
				Toast.makeText(activity, "删除失败", Toast.LENGTH_SHORT).show();
			}
			}

	};
	private CustomDialog.Builder builder;
	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 界面配置类<p>
	 * 
	 */
	private class Holder {
		TextView tvNum,tvCarType;
		ImageView del;
		}
	private List<Boolean> boolList;

}
