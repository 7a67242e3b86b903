/*
 * Shows a home screen with an auto-advancing image carousel and six tiles that each open another
 * activity. onCreateView inflates the layout and calls init. init binds the tiles to onClick and
 * then calls advertis, which builds the pages and the indicator dots. A Handler moves the pager
 * forward one page every 2000 ms while isRunning is true. onPageSelected moves the enabled state
 * to the dot of the new page. onDestroyView clears isRunning and removes queued messages, so the
 * loop stops together with the view.
 */
package com.belteren.whllcz.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belteren.whllcz.R;
import com.belteren.whllcz.adapter.AdvertisAdapter;
import com.belteren.whllcz.fragment.activity.GoodsActivity;
import com.belteren.whllcz.fragment.activity.ManageLineActivity;
import com.belteren.whllcz.fragment.activity.MyCarActivity;
import com.belteren.whllcz.fragment.activity.MyPersonalActivity;
import com.belteren.whllcz.fragment.activity.OfferActivity;
import com.belteren.whllcz.fragment.activity.YDActivity;
import com.belteren.whllcz.utils.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页
 */
public class HomeFragment extends BaseFragment implements View.OnClickListener {
	private View view;
	private List<ImageView> images;
	/**
	 * Read by the handler after each step; clearing it stops the next 2000 ms message from being
	 * queued.
	 */
	private boolean isRunning = false;
	private ViewPager viewpager;
	private LinearLayout llpg, llGoods, llOffer, llYD, llCar, llLine,llPersonal;;
	/**
	 * Index of the dot currently enabled; starts at 0, matching the first dot that advertis
	 * enables.
	 */
	protected int lastPosition;
	/**定义一个数组来存放所有图片的id*/
	private final int[] imageIds ={
			R.drawable.item01,
			R.drawable.item02,
			R.drawable.item03
	};
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = View.inflate(activity, R.layout.fragment_home, null);
		init();
		return view;
	}
	
	/**轮询图片*/
	private void advertis(){
		// Builds one page image and one indicator dot per entry in imageIds, so the dot at index i
		// in llpg stands for image i.
		images = new ArrayList<ImageView>();

		/**动态给界面添加数据*/
		for (int i = 0; i < imageIds.length; i++) {
			ImageView imageView = new ImageView(activity);
			imageView.setBackgroundResource(imageIds[i]);
			images.add(imageView);
			
			ImageView pointView = new ImageView(activity);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			params.rightMargin = 30;
			pointView.setLayoutParams(params);
			pointView.setBackgroundResource(R.drawable.point_bg);
			// Only the first dot starts enabled, which agrees with lastPosition being 0 and with
			// the start page mapping to image 0.
			if (i == 0) {
				pointView.setEnabled(true);//有选中的效果
			}else {
				pointView.setEnabled(false);//没有选中的效果
			}
			
			
			llpg.addView(pointView);
		}
		
		
		viewpager.setAdapter(new AdvertisAdapter(images,activity));
		
		/**设置当前展示元素为中间位置,且对应第一张图片*/
		int half = Integer.MAX_VALUE/2;
		// Starts far from index 0 so the user can also swipe backward; subtracting the remainder
		// makes the start index a multiple of the image count. With 3 images, half is 1073741823,
		// which is already divisible by 3, so the start page maps to image 0.
		viewpager.setCurrentItem(half - half%images.size());
		
		
		viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			// Reduces the raw page index modulo the image count before touching the dots; e.g.
			// moving from page 1073741823 to 1073741824 gives 1, enables dot 1, disables dot 0 and
			// leaves lastPosition at 1.
			@Override
			public void onPageSelected(int position) {
				/**适配数据显示中间值*/
				position = position % images.size();
				/**
				 *  假设现在要计算第5个点
				 *  position = 5;
				 *  第五个点的索引为5-1=4
				 *  推导公式: position%size = position%5 = 0 1 2 3 4 0 1 2 3 4 0 1 2 3 4...
				 *  不管位置怎么变...最大的索引即为position%size.
				 */
				
				llpg.getChildAt(position%images.size()).setEnabled(true);
				llpg.getChildAt(lastPosition).setEnabled(false);
				
				lastPosition = position;
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
				
			}
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});
		
		// 开始轮播
		isRunning = true;
		// First step after 2000 ms; from then on handleMessage queues each following step itself.
		handler.sendEmptyMessageDelayed(0, 2000);
		
	}
	
	
	/**
	 * Created with the no-argument constructor, so it runs messages on the looper of the thread
	 * that builds the fragment. Every message advances the pager one page, whatever its what
	 * value.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			viewpager.setCurrentItem(viewpager.getCurrentItem() + 1);
			// The page still moves when isRunning is false; the flag only decides whether another
			// step is scheduled.
			if (isRunning) {
				handler.sendEmptyMessageDelayed(0, 2000);
			} 
		}
	};
	
	
	/**
	 * Needs view to be inflated already, since every lookup searches it; advertis runs last
	 * because it uses viewpager and llpg.
	 */
	private void init(){
		
		viewpager = (ViewPager) view.findViewById(R.id.viewpager);
		llpg = (LinearLayout) view.findViewById(R.id.llpg);
		
		llGoods = (LinearLayout) view.findViewById(R.id.llGoods);
		llGoods.setOnClickListener(this);
		llOffer = (LinearLayout) view.findViewById(R.id.llOffer);
		llOffer.setOnClickListener(this);
		llYD = (LinearLayout) view.findViewById(R.id.llYD);
		llYD.setOnClickListener(this);
		llCar = (LinearLayout) view.findViewById(R.id.llCar);
		llCar.setOnClickListener(this);
		llLine = (LinearLayout) view.findViewById(R.id.llLine);
		llLine.setOnClickListener(this);
		llPersonal = (LinearLayout) view.findViewById(R.id.llPersonal);
		llPersonal.setOnClickListener(this);
		
		advertis();
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// 停止轮播
		isRunning = false;
		// Passing null removes every pending message of this handler, so no step runs against the
		// destroyed view.
		handler.removeCallbacksAndMessages(null);
	}
	
	@Override
	public void onClick(View v) {

		// Each tile id maps to one activity; any other id falls to default and does nothing.
		switch (v.getId()) {
		case R.id.llGoods:
			intent2Activity(GoodsActivity.class);
			break;
		case R.id.llOffer:
			intent2Activity(OfferActivity.class);
			break;
		case R.id.llYD:
			intent2Activity(YDActivity.class);
			break;
		case R.id.llCar:
			intent2Activity(MyCarActivity.class);
			break;
		case R.id.llLine:
			intent2Activity(ManageLineActivity.class);
			break;
		case R.id.llPersonal:
			intent2Activity(MyPersonalActivity.class);
			break;
	
		default:
			break;
		}
	}

}
