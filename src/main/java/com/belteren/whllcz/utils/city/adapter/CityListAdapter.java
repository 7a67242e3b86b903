/*
 * Adapter for the city picker that shows three row kinds from one list. Row 0 shows the located
 * city from shared preferences, row 1 shows a grid of hot cities, and every later row shows one
 * city from allCityList. Positions index allCityList directly, so the list must start with two
 * entries that rows 0 and 1 occupy. The constructor fills alphaIndexer, which getView uses for
 * letter headings. Clicks reach MyClickListener by position, by hot-list index or by located-city
 * name.
 */
package com.belteren.whllcz.utils.city.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belteren.whllcz.R;
import com.belteren.whllcz.utils.city.bean.City;

import java.util.HashMap;
import java.util.List;

/**
 * 城市列表：第 0 行为当前定位城市，第 1 行为热门城市，其后为按拼音排序的全部城市，
 * 每个首字母的第一行显示字母；alphaIndexer 记录每个首字母第一次出现的行
 */
public class CityListAdapter extends BaseAdapter {
    private static final int TYPE_CURRENT = 0;
    private static final int TYPE_HOT = 1;
    private static final int TYPE_CITY = 2;

    private Context context;
    private LayoutInflater inflater;
    private List<City> allCityList;
    private List<City> hotCityList;
    private MyClickListener mListener;
    /**
     * Maps an uppercase initial to the first row with that initial; e.g. rows 2-4 with pinyin
     * "anqing", "anshan", "beijing" give A→2 and B→4. It is public, so callers can look up the row
     * for a letter.
     */
    public HashMap<String, Integer> alphaIndexer = new HashMap<String, Integer>();

    public interface MyClickListener {
        void clickListener(View view, int position);

        void hTclickListener(View view, int position);

        void thisclickListener(View view, String s);
    }

    public CityListAdapter(Context context, List<City> allCityList, List<City> hotCityList) {
        this.context = context;
        this.allCityList = allCityList;
        this.hotCityList = hotCityList;
        inflater = LayoutInflater.from(context);
        // Starts at 2 because rows 0 and 1 are not city rows. Keeping only the first occurrence
        // shows each letter's heading once, and the groups come out right when the list is sorted
        // by pinyin.
        for (int i = 2; i < allCityList.size(); i++) {
            String letter = getLetter(i);
            if (!alphaIndexer.containsKey(letter)) {
                alphaIndexer.put(letter, i);
            }
        }
    }

    public void setmListener(MyClickListener mListener) {
        this.mListener = mListener;
    }

    private String getLetter(int position) {
        // Uppercased first pinyin character; an empty pinyin would make substring throw.
        return allCityList.get(position).getPinyin().substring(0, 1).toUpperCase();
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions 0 and 1 map directly to TYPE_CURRENT and TYPE_HOT, so recycled views are only
        // reused within the same row kind.
        return position < 2 ? position : TYPE_CITY;
    }

    @Override
    public int getCount() {
        return allCityList.size();
    }

    @Override
    public Object getItem(int position) {
        return allCityList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        if (type == TYPE_CURRENT) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.select_city_current, null);
            }
            final TextView tv_located_city = (TextView) convertView.findViewById(R.id.tv_located_city);
            // Read on every bind, so a newly saved location shows when the list redraws; an empty
            // value shows the not-located text, whose clicks are ignored.
            String nowCity = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE).getString("now_city", "");
            tv_located_city.setText("".equals(nowCity) ? "未定位" : nowCity);
            tv_located_city.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String name = tv_located_city.getText().toString();
                    if (mListener != null && !"未定位".equals(name)) {
                        mListener.thisclickListener(v, name);
                    }
                }
            });
            return convertView;
        }
        if (type == TYPE_HOT) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.select_city_hot, null);
                // Built only when the view is first inflated, so later changes to hotCityList
                // don't reach a recycled row. Cities are placed three per horizontal row, e.g. 7
                // hot cities give rows of 3, 3 and 1.
                LinearLayout ll_hot = (LinearLayout) convertView.findViewById(R.id.ll_hot_city);
                LinearLayout row = null;
                for (int i = 0; i < hotCityList.size(); i++) {
                    if (i % 3 == 0) {
                        row = new LinearLayout(context);
                        ll_hot.addView(row);
                    }
                    View item = inflater.inflate(R.layout.select_city_hot_item, row, false);
                    TextView tv = (TextView) item.findViewById(R.id.tv_hot_city);
                    tv.setText(hotCityList.get(i).getName());
                    final int index = i;
                    tv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mListener != null) {
                                mListener.hTclickListener(v, index);
                            }
                        }
                    });
                    row.addView(item);
                }
            }
            return convertView;
        }
        Holder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.select_city_item, null);
            holder = new Holder();
            holder.tv_letter = (TextView) convertView.findViewById(R.id.tv_letter);
            holder.tv_city_name = (TextView) convertView.findViewById(R.id.tv_city_name);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        String letter = getLetter(position);
        holder.tv_letter.setText(letter);
        // The heading shows only on the row that alphaIndexer records for this letter, i.e. the
        // first city with that initial.
        holder.tv_letter.setVisibility(alphaIndexer.get(letter) == position ? View.VISIBLE : View.GONE);
        holder.tv_city_name.setText(allCityList.get(position).getName());
        // Rebound on each bind because a recycled view must report the position it now shows.
        holder.tv_city_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.clickListener(v, position);
                }
            }
        });
        return convertView;
    }

    /**
     * Caches the two text views of a recycled row to skip repeated findViewById calls.
     */
    private class Holder {
        TextView tv_letter, tv_city_name;
    }
}
