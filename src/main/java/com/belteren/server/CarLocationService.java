/*
 * Reports the car's location to the platform server about once a minute while the service runs.
 * onStartCommand starts a daemon Timer once; it first fires after one second and then every 60
 * seconds. Each tick starts a MyThread that calls sendCarLoc, which starts another thread to post
 * the user ID, car number and GPS values. The server reply becomes a Message for myHandler, which
 * shows a toast on network error and clears mThreadLoadApps.
 */
package com.belteren.server;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.belteren.net.HttpServerUtil;
import com.belteren.whllcz.utils.MainApplication;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("NewApi")
public class CarLocationService extends Service{
	private CarLocationService me = this;
	String returnStr;//http return string
	private Thread mThreadLoadApps;//位置上报线程
	private static final int MESSAGE_SEND_SUCCESS = 1;//message send success report code
	private static final int MESSAGE_NET_ERROR = -1;// message NET error
	private static final int MESSAGE_SYS_ERROR = -2;//message SYSTEM error
	
	private SharedPreferences sp;
	
	private Timer timer = null;
	private TimerTask task;
	
	private String car_num; //车牌号
	private String gps_lat; // 位置坐标 纬度
	private String gps_lng; // 位置坐标经度
	private float rotaus; // gps汽车机头转角
	private String car_speed; //车速
	
	private MyHandler myHandler = new MyHandler();
	/**
	 * Created in the field initializer and again in onStartCommand, both on the main thread, so
	 * handleMessage and its Toast run on the main looper.
	 */
	class MyHandler extends Handler {
		public MyHandler() {
		}
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case MESSAGE_NET_ERROR:
					Toast.makeText(me, "网络异常请重试", Toast.LENGTH_SHORT)
							.show();
					// Every outcome interrupts and forgets the tick thread; because
					// mThreadLoadApps is reassigned on each tick, only the most recent one is
					// reached.
					if (null != mThreadLoadApps) {
						mThreadLoadApps.interrupt();
					}
					mThreadLoadApps = null;
					
					break;
				case MESSAGE_SEND_SUCCESS://成功反馈
					if (null != mThreadLoadApps) {
						mThreadLoadApps.interrupt();
					}
					mThreadLoadApps = null;
					break;
				case MESSAGE_SYS_ERROR://失败反馈
					if (null != mThreadLoadApps) {
						mThreadLoadApps.interrupt();
					}
					mThreadLoadApps = null;
					break;
				default:
					break;
			}
		}
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		myHandler = new MyHandler();
		// 获取存储的用户信息
		sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		// The null check keeps repeated start calls from stacking timers; 1000 * 60 * 1 gives
		// 60000 ms between runs.
		if (timer == null) {
			timer = new Timer(true);
			timer.schedule(task = new TimerTask() {
				public void run() {
					mThreadLoadApps = new MyThread();
					mThreadLoadApps.start();
				}
			}, 1000, 1000 * 60 * 1);
		}
		// START_NOT_STICKY means the system does not recreate the service after killing it, so
		// reporting stops until it is started again.
		return START_NOT_STICKY;
	}
	
	class MyThread extends Thread {  
        @Override  
        public void run() {  
            // Each tick runs on a new thread, so prepare is called once per thread and does not
            // throw for an existing Looper.
            Looper.prepare();  
            CarLocationService.this.DownloadData();  
        }  
    } 
	private void DownloadData() {
		sendCarLoc();
	}
	
	public void sendCarLoc(){
		new Thread(new Runnable() {
			@Override
			public void run() {
			try{
				HashMap<String, String> mapData = new HashMap<String, String>();
				mapData.put("hy_id", sp.getString("userID", ""));
				mapData.put("car_no", sp.getString("jd_car", ""));
				mapData.put("gps_lng",MainApplication.mainInfo.getMainInfo("gps_lng"));
				mapData.put("gps_lat",MainApplication.mainInfo.getMainInfo("gps_lat"));
				mapData.put("gps_rotation",MainApplication.mainInfo.getMainInfo("gps_rotation"));
				mapData.put("car_address",MainApplication.mainInfo.getMainInfo("car_address"));
				mapData.put("car_speed",MainApplication.mainInfo.getMainInfo("car_speed"));
				// 向平台服务器上报位置
				String jsonStr = HttpServerUtil.sendDataPostFrom("https://www.logistics.example/api/car/newLoc", mapData);
				// ERROR1 is checked before ok, so a reply containing both counts as a network
				// error; a null reply throws and is reported as a system error below.
				if (jsonStr.contains("ERROR1")) {
					myHandler.sendEmptyMessage(MESSAGE_NET_ERROR);
				} else if (jsonStr.contains("ok")) {
					myHandler.sendEmptyMessage(MESSAGE_SEND_SUCCESS);
				} else {
					myHandler.sendEmptyMessage(MESSAGE_SYS_ERROR);
				}
			} catch (Exception e) {
				e.printStackTrace();
				myHandler.sendEmptyMessage(MESSAGE_SYS_ERROR);
			} 
		}}).start();		
	}
	
	@Override
	public void onDestroy() {
		// Cancelling the timer stops further ticks; threads already started still finish their
		// request.
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}
	@Override
	public void  onTaskRemoved(Intent rootIntent){
		super.onTaskRemoved(rootIntent);
	}
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

}
