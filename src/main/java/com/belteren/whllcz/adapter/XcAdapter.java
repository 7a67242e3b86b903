/*
 * Shows trip rows, each a map with string keys, as list items with a time, start and end addresses
 * and a status label. getView inflates the row layout only when no recycled view is given and
 * keeps its text views in a Zujian stored as the view tag. It then fills them from the map at that
 * position and turns the numeric status into one of five labels.
 */
package com.belteren.whllcz.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belteren.whllcz.R;

import java.util.List;
import java.util.Map;

/**
* 功能：我的行程
*/
public class XcAdapter extends BaseAdapter{  
	/**
	 * Holds the caller's list itself, so the caller's changes show up once the adapter is
	 * notified.
	 */
	private List<Map<String, Object>> data;  // 填充数据的list  
    private LayoutInflater layoutInflater;  
    private Context context;  
  
    public XcAdapter(Context context, List<Map<String, Object>> data) {  
        this.context = context;  
        this.data = data;  
        this.layoutInflater = LayoutInflater.from(context);  
    }  
  
    @Override  
    public int getCount() {  
        return data.size();  
    }  
  
    @Override  
    public Object getItem(int position) {  
        return data.get(position);  
    }  
  
    @Override  
    public long getItemId(int position) {  
        return position;  
    }  
  
    @Override  
    public View getView(int position, View convertView, ViewGroup parent) {//每一项显示的效果  
        Zujian zujian = null;  
        if (convertView == null) {  
            zujian = new Zujian();  
            convertView = layoutInflater.inflate(R.layout.xc_list_item, null);  
            zujian.xc_time =  (TextView)convertView.findViewById(R.id.t_myxc_time);  
            zujian.xc_start_address =  (TextView)convertView.findViewById(R.id.xc_start_address);  
            zujian.xc_end_address =  (TextView)convertView.findViewById(R.id.xc_end_address);
            zujian.t_xc_status =  (TextView)convertView.findViewById(R.id.t_xc_status);
            convertView.setTag(zujian);  
        }  
        else {  
            zujian = (Zujian) convertView.getTag();  
        }  
        // 以下是视图与数据关联的   
        zujian.xc_time.setText((String) data.get(position).get("xc_time"));
        zujian.xc_start_address.setText((String) data.get(position).get("xc_start_address"));
        zujian.xc_end_address.setText((String) data.get(position).get("xc_end_address"));
        // String.valueOf lets the status be stored as either a number or a string. A missing key
        // gives "null", and parseInt then throws NumberFormatException.
        int xc_status = Integer.parseInt(String.valueOf(data.get(position).get("xc_status")));
        // Statuses 2 to 4 show in progress, 1 shows waiting to start, 5 awaiting acceptance and 6
        // awaiting settlement. Any other value, such as 0 or 7, falls through to the completed
        // label.
        if ((xc_status > 1) && (xc_status < 5)) {
        	zujian.t_xc_status.setText("行程中");
		}else if (xc_status == 1) {
			zujian.t_xc_status.setText("待开始");
		}else if (xc_status == 5) {
			zujian.t_xc_status.setText("待验收");
		}else if (xc_status == 6) {
			zujian.t_xc_status.setText("待结算");
		}else {
			zujian.t_xc_status.setText("已完成");
		}
        return convertView;  
    }  
  
    //一个public修饰的类，作为一个组件  
    public final class Zujian {
		/**
		 * Holds one row's text views and lives as that row view's tag.
		 */
		public TextView t_xc_status;  
        public TextView xc_time;  
        public TextView xc_start_address;  
        public TextView xc_end_address;  
    } 
}
