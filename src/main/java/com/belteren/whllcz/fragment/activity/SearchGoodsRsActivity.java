/*
 * Shows a goods search result screen. Its start and end address fields are filled by picking a
 * city, and its car length field is filled from a pop-up menu. Tapping an address field opens
 * SelectCityActivity for a result, tagged with a request code and address_type, and
 * onActivityResult writes the returned city into the matching field. init builds the length menu
 * through showSelectCarTL, and tapping the length field only shows it. The result list is drawn
 * from dataList, which init creates empty, so the first showList call leaves the list as laid out.
 */
package com.belteren.whllcz.fragment.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belteren.util.ui.PopMenu;
import com.belteren.whllcz.R;
import com.belteren.whllcz.adapter.GoodsRsAdapter;
import com.belteren.whllcz.entity.BaseData;
import com.belteren.whllcz.entity.ChoseItemEntriy;
import com.belteren.whllcz.entity.YDEntity;
import com.belteren.whllcz.utils.BaseActivity;
import com.belteren.whllcz.utils.LoadListView;
import com.belteren.whllcz.utils.city.SelectCityActivity;
import com.ywp.addresspickerlib.AddressPickerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 货源查询结果页面
 */
public class SearchGoodsRsActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, LoadListView.ILoadListener, LoadListView.IReflashListener {
	private SharedPreferences sp;
	private TextView tv_send_address;
	private TextView tv_receive_address;
	private TextView tv_cartl;
	private LoadListView ls_goods_rs;
	private GoodsRsAdapter adapter;
	/**
	 * 0 for the send address and 1 for the receive address; it is passed to SelectCityActivity and
	 * read by the address picker pop-up to choose which field gets the city.
	 */
	private int address_type = 0;
	PopMenu popChose;
	List<ChoseItemEntriy> items = new ArrayList<>();
	/**
	 * Request code for picking the send address, matched in onActivityResult; RECODE_ZD is its
	 * receive-address counterpart.
	 */
	private static final int RECODE_QD = 1000;
	private static final int RECODE_ZD = 1001;
	List<YDEntity> dataList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置无标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_search_goods_rs);
		init();
	}

	/**
	 * 初始化
	 */
	public void init() {
		sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);

		ls_goods_rs = findViewById(R.id.ls_goods_rs);
		tv_send_address = (TextView) findViewById(R.id.tv_send_address);
		tv_send_address.setOnClickListener(this);
		tv_receive_address = (TextView) findViewById(R.id.tv_receive_address);
		tv_receive_address.setOnClickListener(this);

		tv_cartl = (TextView) findViewById(R.id.tv_cartl);
		tv_cartl.setOnClickListener(this);

		dataList=new ArrayList<>();

		showList();
		showSelectCarTL();

	}

	// 显示货源列表
	private void showList() {
		// With no data the list's visibility is left unchanged. The adapter is created once, along
		// with the load and refresh listeners; later calls only push the new data into it.
		if (dataList.size() > 0) {
			ls_goods_rs.setVisibility(View.VISIBLE);
			if (adapter == null) {
				ls_goods_rs.setInterface(SearchGoodsRsActivity.this,
						SearchGoodsRsActivity.this);
				adapter = new GoodsRsAdapter(this, dataList);
				ls_goods_rs.setAdapter(adapter);
			} else {
				adapter.onDataChange(dataList);
			}

			ls_goods_rs.setOnItemClickListener(this);
		}
	}

	/**
	 * 选择车长
	 */
	public void showSelectCarTL() {
		// Builds ten length entries named "2" + i + "米", from "20米" for i = 0 to "29米" for i = 9,
		// and hands them to the pop-up's car length grid. Each call appends another ten.
		List<BaseData> lengths = new ArrayList<>();
		for (int i = 0; i < 10; i++) {
			ChoseItemEntriy item = new ChoseItemEntriy();
			item.setItem_name("2" + i + "米");
			item.setItem_ischose(false);
			items.add(item);
		}
		for (ChoseItemEntriy item : items) {
			BaseData length = new BaseData();
			length.setId(item.getItem_name());
			length.setText(item.getItem_name());
			lengths.add(length);
		}
		// The lengths go in the middle of the three item groups; the other two groups are empty.
		popChose = new PopMenu(this);
		popChose.addItems(new ArrayList<BaseData>(), lengths, new ArrayList<BaseData>());
		popChose.setChoseListener(new PopMenu.MyClickListener() {
			@Override
			public void comfirmChose(View v) {
				// Takes the second |-separated field of the selection as the length shown; a
				// selection string with no | would throw ArrayIndexOutOfBoundsException here.
				tv_cartl.setText(popChose.getSelected_items().split("\\|")[1]);
				popChose.dismiss();
			}

			@Override
			public void cancelChose(View v) {
				popChose.dismiss();
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

	@Override
	public void onLoad() {

	}

	@Override
	public void onReflash() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_send_address:
			// Set before launching, so address_type names the field being picked.
			this.address_type = 0;
			Intent intent = new Intent(SearchGoodsRsActivity.this,
			SelectCityActivity.class);
			intent.putExtra("address_type", address_type);
			startActivityForResult(intent, RECODE_QD);
			break;

		case R.id.tv_receive_address:
			this.address_type = 1;
			Intent intent1 = new Intent(SearchGoodsRsActivity.this,
			SelectCityActivity.class);
			intent1.putExtra("address_type", address_type);
			startActivityForResult(intent1, RECODE_ZD);
			break;

		case R.id.tv_cartl:
			// The pop-up was built in init, so it exists by the time the field can be tapped.
			popChose.showAsDropDown(tv_cartl);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		/*requestCode是发送时传递的值  resultCode是返回时传递的值*/
		if (resultCode == RESULT_OK) {
			String result = data.getStringExtra("selected_city");
			if (requestCode == RECODE_QD) {
				tv_send_address.setText(result);
			} else if (requestCode == RECODE_ZD) {
				tv_receive_address.setText(result);
			}

		}
	}

	private void showAddressPickerPop() {
		PopupWindow popupWindow = new PopupWindow(SearchGoodsRsActivity.this);
		View view = LayoutInflater.from(SearchGoodsRsActivity.this).inflate(R.layout.pop_address_picker, null, false);
		AddressPickerView apvAddress = (AddressPickerView) view.findViewById(R.id.apvAddress);
		apvAddress.setOnAddressPickerSure(new AddressPickerView.OnAddressPickerSureListener() {

			@Override
			public void onSureClick(String address, String province, String city, String district) {

				// address_type still holds the field tapped last, 0 for send and 1 for receive;
				// any other value dismisses the pop-up without setting text.
				if (address_type == 0) {
					tv_send_address.setText(city);
				} else if (address_type == 1) {
					tv_receive_address.setText(city);
				}
				popupWindow.dismiss();
			}
		});
		popupWindow.setContentView(view);
		popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		// The pop-up is anchored below the send address field, whichever field is being filled.
		popupWindow.showAsDropDown(tv_send_address);
	}
}
