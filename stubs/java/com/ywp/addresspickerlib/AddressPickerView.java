/*
 * Stand-in for AddressPickerView (com.ywp.addresspickerlib), which no registry serves: three
 * columns of province, city and district from the app's region data (AddressData); 确定 reports
 * the picked ones to the listener.
 */
package com.ywp.addresspickerlib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.belteren.whllcz.fragment.activity.city.AddressData;

public class AddressPickerView extends LinearLayout {

    public interface OnAddressPickerSureListener {
        void onSureClick(String address, String province, String city, String district);
    }

    private final ListView provinces, cities, districts;
    private int province, city, district;
    private OnAddressPickerSureListener listener;

    public AddressPickerView(Context context) {
        this(context, null);
    }

    public AddressPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LinearLayout columns = new LinearLayout(context);
        addView(columns, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        provinces = column(columns);
        cities = column(columns);
        districts = column(columns);
        provinces.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_single_choice, AddressData.PROVINCES));
        provinces.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                province = position;
                showCities();
            }
        });
        cities.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                city = position;
                showDistricts();
            }
        });
        districts.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                district = position;
            }
        });
        Button sure = new Button(context);
        sure.setText("确定");
        sure.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (listener != null) {
                    String p = AddressData.PROVINCES[province];
                    String c = AddressData.CITIES[province][city];
                    String d = AddressData.COUNTIES[province][city][district];
                    listener.onSureClick(p + c + d, p, c, d);
                }
            }
        });
        addView(sure);
        provinces.setItemChecked(0, true);
        showCities();
    }

    private ListView column(LinearLayout columns) {
        ListView list = new ListView(getContext());
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        columns.addView(list, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        return list;
    }

    private void showCities() {
        city = 0;
        cities.setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_single_choice, AddressData.CITIES[province]));
        cities.setItemChecked(0, true);
        showDistricts();
    }

    private void showDistricts() {
        district = 0;
        districts.setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_single_choice, AddressData.COUNTIES[province][city]));
        districts.setItemChecked(0, true);
    }

    public void setOnAddressPickerSure(OnAddressPickerSureListener listener) {
        this.listener = listener;
    }
}
