/*
 * Binds a list of NewsEntity items to system_message_item rows, reusing recycled rows through a
 * Holder stored as the row view's tag. Each bind fills the title, subtitle, formatted publish time
 * and a Picasso-loaded picture, and tags the content area with the row position. Clicks on that
 * area reach onClick, which hands the view to the InnerItemOnclickListener registered through
 * setOnInnerItemOnClickListener, so that listener must be set before any row is clicked.
 * onDataChange swaps in a new list and asks the list to redraw.
 */
package com.belteren.whllcz.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belteren.whllcz.R;
import com.belteren.whllcz.entity.NewsEntity;
import com.belteren.whllcz.utils.CustomRoundAngleImageView;
import com.belteren.whllcz.utils.DateUtil;
import com.squareup.picasso.Picasso;

import java.util.List;

public class MessageAdapter extends BaseAdapter implements View.OnClickListener {

    private List<NewsEntity> list;
    private LayoutInflater inflater;
    private Holder holder;
    private Context context;
    private List<Boolean> boolList;
    private InnerItemOnclickListener mListener;
    private String[] region;
    private NewsEntity msgEntity;
    /**
     * Set only by the three-argument constructor; when true, every inflated row hides its picture
     * view.
     */
    private boolean is_sys_news = false;


    public MessageAdapter(Context context, List<NewsEntity>list) {
        this.context = context;
        this.list = list;
        inflater = LayoutInflater.from(context);
    }


    public MessageAdapter(Context context, List<NewsEntity>list,boolean b) {
        this.context = context;
        this.list = list;
        inflater = LayoutInflater.from(context);
        this.is_sys_news = b;
    }

    public MessageAdapter(List<NewsEntity>list, LayoutInflater inflater, List<Boolean> boolList) {
        this.list = list;
        this.inflater = inflater;
        this.boolList = boolList;
    }

    /**
     * Keeps the passed list itself, so later changes to that list show on the next redraw. The
     * list must not be null, since getCount and getView read it directly.
     */
    public void onDataChange(List<NewsEntity>list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return this.list.size();
    }

    @Override
    public Object getItem(int position) {
        return this.list.get(position);
    }

    /**
     * The id is just the position, so ids shift when the list is replaced.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            holder = new Holder();
            convertView = inflater.inflate(R.layout.system_message_item, null);
            holder.tv_message_title = (TextView) convertView.findViewById(R.id.tv_message_title);
            holder.tv_message_desc = (TextView) convertView.findViewById(R.id.tv_message_desc);
            holder.tv_message_time = (TextView) convertView.findViewById(R.id.tv_message_time);
            holder.image_message_pic = (CustomRoundAngleImageView) convertView.findViewById(R.id.image_message_pic);
            // Visibility is decided only when a row is inflated and recycled rows keep it, which
            // holds because is_sys_news never changes after construction.
            if(is_sys_news){
               holder.image_message_pic.setVisibility(View.GONE);
            }else{
                holder.image_message_pic.setVisibility(View.VISIBLE);
            }
            holder.rl_message_content = (RelativeLayout) convertView.findViewById(R.id.rl_message_content);
            holder.rl_message_content.setOnClickListener(this);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        // Re-tagged on every bind, so a recycled row reports the position it now shows rather than
        // the one it was created for.
        holder.rl_message_content.setTag(position);
        msgEntity = this.list.get(position);
        holder.tv_message_title.setText(msgEntity.getInfo_title());
        holder.tv_message_desc.setText(msgEntity.getInfo_sub_title() == null ? "" : msgEntity.getInfo_sub_title());
        holder.tv_message_time.setText(DateUtil.fomatTime(msgEntity.getInfo_publish_time() == null ? "" : msgEntity.getInfo_publish_time()));

        // Picasso loads only a non-null, non-empty URL; otherwise any pending load is cancelled and
        // no_photo shows. The no_photo placeholder also shows while the image loads.
        if(msgEntity.getInfo_pic_url()!=null && msgEntity.getInfo_pic_url().length()>0){
            Picasso.with(context).load(msgEntity.getInfo_pic_url()).placeholder(R.drawable.no_photo).into(holder.image_message_pic);
        }else{
            // A recycled view may still carry a load started for an earlier row; cancelling it
            // stops that image from replacing no_photo when it arrives.
            Picasso.with(holder.image_message_pic.getContext()).cancelRequest(holder.image_message_pic);
            holder.image_message_pic.setImageResource(R.drawable.no_photo);
        }

        return convertView;
    }

    private class Holder {
        TextView tv_message_title;
        TextView tv_message_desc;
        TextView tv_message_time;
        CustomRoundAngleImageView image_message_pic;
        RelativeLayout rl_message_content;
    }

    @Override
    public void onClick(View view) {
        // The listener receives the clicked view and can read the row position from its tag.
        mListener.itemClick(view);
    }

    public interface InnerItemOnclickListener {
        public void itemClick(View v);
    }

    public void setOnInnerItemOnClickListener(InnerItemOnclickListener listener) {
        this.mListener = listener;
    }

}
