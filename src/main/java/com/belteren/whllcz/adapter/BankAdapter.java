/*
 * Shows a list of bank cards, one row per BankEntity, with the bank name and the card number cut
 * down to its last six characters. getView inflates adapter_bank only when the list view has no
 * row to reuse. Otherwise it takes the Holder stored in the reused view's tag, so the two
 * TextViews are looked up only once per row view. onDataChange swaps in a new list and asks the
 * list view to redraw.
 */
package com.belteren.whllcz.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belteren.whllcz.R;
import com.belteren.whllcz.entity.BankEntity;

import java.util.List;

/**
 * 银行卡列表加载
 */
public class BankAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * Rows follow this list's order and position indexes it directly; getCount, getItem and
     * getView all read it, so it must be set before the list view asks for rows.
     */
    private List< BankEntity> list;
    /**
     * The holder is shared across calls and reassigned on every getView, so it only describes the
     * row currently being bound.
     */
    private Holder holder;
    private Intent intent;
    private Context context;
    private BankEntity bank;

    //list里面是我们利用json解析返回来的数据
    public BankAdapter(Context context, List< BankEntity> list) {

        this.context=context;
        this.list = list;
        inflater = LayoutInflater.from(context);

    }

    /**
     * 构造
     *
     * @param list 已经从服务器解析好的数据
     * @param inflater  了解android的同学应该知道，没有这个玩意，代表不能把个性化的view加载回来
     * @param boolList 里面存放是否被选中的boolean值。
     */
    public BankAdapter(List< BankEntity> list, LayoutInflater inflater
            , List<Boolean>  boolList) {
        this.list = list;
        this.inflater = inflater;
        this.boolList = boolList;
    }

    /**
     * 刷新listview用  下面为刷新显示数据所必须的
     * @param list
     */
    public void onDataChange(List< BankEntity> list){
        // Only the reference is replaced; notifyDataSetChanged makes the list view call getCount
        // and getView again against the new list.
        this.list = list;
        this.notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        //预先准备bean
        bank = list.get(position);
        //若视图为空
        if (null == convertView) {
            //准备好Holder
            holder = new Holder();
            //加载个性化的view，并且将view的子控件对象填入holder
            convertView = inflater.inflate(R.layout.adapter_bank, null);
            holder.tvBackName = (TextView) convertView.findViewById(R.id.tvBackName);
            holder.tvBackNum = (TextView)convertView.findViewById(R.id.tvBackNum);
            //这两句代码需要解释下：setTag的应用,使用setTag(Object),吧view与对应的Data绑定,
            // 这样看来 paramHolder是null，但是通过setTag作用把convertView与paramHolder
            //绑定后,在getTag()作用取到paramHolderde对应的Object（在本代码中为paramHodler）,
            // 所以实际上是paramHolder=paramHolder.每次getTag()获得特定view的Object;
            //避免重复产生，导致页面卡的效果
            convertView.setTag(holder);

        } else {
//			view若不为空，则意味着之前的图像已经产生过了且数据对象已经绑到view上面了
            //取出关联的HOLDER即可。
            holder = ( Holder) convertView.getTag();
        }
        holder.tvBackName.setText(bank.getCard_bank());
        // Numbers longer than six characters show only their tail, e.g. "1234567890" has length
        // 10, substring(4) gives "567890"; a null number or one of six or fewer characters goes to
        // setText unchanged.
        if (bank.getCard_no() != null&&bank.getCard_no().length()>6){

            holder.tvBackNum.setText(bank.getCard_no().substring(bank.getCard_no().length()-6));
        }else {
            holder.tvBackNum.setText(bank.getCard_no());
        }


        return convertView;
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    /**
     * The id is just the position, so ids shift whenever items are added or removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }
    private class Holder {
        TextView tvBackName, tvBackNum;

    }
    private List<Boolean> boolList;

}
