/*
 * Feeds a wheel picker with province names read directly from AddressData.PROVINCES, using
 * R.layout.wheelcity_country_layout for items and passing R.id.wheelcity_country_name to
 * setItemTextResource. Item count and text both come from that array.
 */
package com.belteren.whllcz.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.belteren.whllcz.R;
import com.belteren.whllcz.fragment.activity.city.AddressData;

/**
 * 省份列表适配器
 */
public class CountryAdapter extends AbstractWheelTextAdapter {
    private Context context;
	private String countries[] = AddressData.PROVINCES;

	/**
	 * 构造器
	 */
	public CountryAdapter(Context context) {
		super(context, R.layout.wheelcity_country_layout, 0);
		setItemTextResource(R.id.wheelcity_country_name);
		this.context=context;
	}

	@Override
	public View getItem(int index, View cachedView, ViewGroup parent) {
		View view = super.getItem(index, cachedView, parent);
		return view;
	}

	@Override
	public int getItemsCount() {
		return countries.length;
	}

	@Override
	public CharSequence getItemText(int index) {
		// An index outside 0 to length minus one throws ArrayIndexOutOfBoundsException.
		return countries[index];
	}
	
}
