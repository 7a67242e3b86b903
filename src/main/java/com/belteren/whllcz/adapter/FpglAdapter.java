/*
 * Backs a list of FpglEntity rows, each showing four text fields with edit and delete actions.
 * getView fills a recycled Holder and attaches click listeners for that row. The edit listener
 * passes the row's fields to ModifyTtActivity as extras and finishes the current activity. The
 * delete listener asks for confirmation through a CustomDialog; a background thread then posts the
 * entity id through HttpServerUtil and reports the outcome to the handler. The listeners and the
 * worker share the activity, pay and msg fields, so each click overwrites what the later steps
 * read.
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
import android.widget.TextView;
import android.widget.Toast;

import com.belteren.net.HttpServerUtil;
import com.belteren.whllcz.R;
import com.belteren.whllcz.entity.FpglEntity;
import com.belteren.whllcz.fragment.activity.FpglActivity;
import com.belteren.whllcz.fragment.activity.ModifyTtActivity;
import com.belteren.whllcz.utils.CustomDialog;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

public class FpglAdapter extends BaseAdapter {

    private String url = "api/fpgl/delete_fp/";

    private List<FpglEntity> list;
    private LayoutInflater inflater;
    private List<Boolean> boolList;
    private Holder holder;
    /**
     * Holds the entity of the row last bound or clicked. getView and both listeners overwrite it,
     * and the delete worker reads it only when it runs.
     */
    private FpglEntity pay;

    private Context context;
    private Activity activity;
    private Intent intent;
    private CustomDialog.Builder builder;
    private Message msg;
    /**
     * Created in the field initializer, the no-argument Handler binds to the looper of the thread
     * that constructs the adapter, so handleMessage can show toasts and start activities there. It
     * relies on activity having already been set by a click listener.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The delete worker sets what to 6 for success. Any other value, including the 0 set
            // on a non-ok result or an exception, falls through to the failure toast.
            if (msg.what == 6) {
                Toast.makeText(activity, "删除成功", Toast.LENGTH_SHORT).show();
                // On success the row is not removed from the list here; instead the screen is
                // replaced by a new FpglActivity and the current one is finished.
                activity.startActivity(new Intent(activity, FpglActivity.class));
                activity.finish();
            } else {
                Toast.makeText(activity, "删除失败", Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Derives the inflater from context. The handler and the listeners take their activity from
     * the clicked view instead of from this context.
     */
    public FpglAdapter(Context context, List<FpglEntity> list) {
        this.context = context;
        this.list = list;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Leaves context null. The shown paths still work because the listeners obtain the activity
     * through view.getContext().
     */
    public FpglAdapter(List<FpglEntity> list, LayoutInflater inflater, List<Boolean> boolList) {
        this.list = list;
        this.inflater = inflater;
        this.boolList = boolList;
    }

    /**
     * Swaps in a new backing list and asks the attached view to rebind its visible rows.
     */
    public void onDataChange(List<FpglEntity> list) {
        this.list = list;
        this.notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids shift whenever items are removed or reordered.
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        // Inflates the row and looks up its six views only when no recycled row is offered; a
        // recycled row brings its Holder back through the tag.
        if (view == null) {
            holder = new Holder();
            view = inflater.inflate(R.layout.adapter_fpgl, null);
            holder.tvNsrname = (TextView) view.findViewById(R.id.tvNsrname);
            holder.tvSbm = (TextView) view.findViewById(R.id.tvSbm);
            holder.tvaddress = (TextView) view.findViewById(R.id.tvaddress);
            holder.tvbank = (TextView) view.findViewById(R.id.tvbank);
            holder.tvModify = (TextView) view.findViewById(R.id.tvModify);
            holder.tvDel = (TextView) view.findViewById(R.id.tvDel);
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }
        pay = list.get(position);
        holder.tvNsrname.setText(pay.getNsr_name());
        holder.tvSbm.setText(pay.getNsr_sbh());
        holder.tvaddress.setText(pay.getKp_address_tel());
        holder.tvbank.setText(pay.getKp_bank_account());

        // Listeners are reattached on every bind, so a recycled row acts on its new position,
        // which each listener captures through the final parameter.
        holder.tvModify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The cast requires the row to have been inflated with an Activity context, which
                // holds when the inflater came from an activity.
                activity = (Activity) view.getContext();
                pay = list.get(position);
                intent = new Intent(activity, ModifyTtActivity.class);
                intent.putExtra("id", pay.getId());
                intent.putExtra("nsr_name", pay.getNsr_name());
                intent.putExtra("nsr_sbh", pay.getNsr_sbh());
                intent.putExtra("kp_address_tel", pay.getKp_address_tel());
                intent.putExtra("kp_bank_account", pay.getKp_bank_account());
                activity.startActivity(intent);
                // Because the current activity is finished here, leaving ModifyTtActivity does not
                // return to this list.
                activity.finish();
            }
        });
        holder.tvDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity = (Activity) view.getContext();
                // Stores the entity in the shared pay field, which delete() and its worker thread
                // read later.
                pay = list.get(position);
                delete();
            }

            private void delete() {
                builder = new CustomDialog.Builder(activity);
                builder.setMessage("是否删除此数据？");
                builder.setTitle("提示");

                builder.setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // The network call runs off the UI thread, and its result comes
                                // back only through handler.
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        msg = Message.obtain();
                                        try {
                                            LinkedList<String> param = new LinkedList<>();
                                            // The entity id is the only parameter sent.
                                            param.add(pay.getId());
                                            String result = HttpServerUtil.sendRestData("https://www.app.example/api/fpgl/delete_fp", param);
                                            JSONObject obj = new JSONObject(result);
                                            // Success requires the JSON body to have a string
                                            // field named result equal to ok. A missing field
                                            // throws, and the catch turns that into the failure
                                            // code 0.
                                            if (obj.getString("result").equals("ok")) {
                                                msg.what = 6;
                                            } else {
                                                msg.what = 0;
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            msg.what = 0;
                                        }
                                        handler.sendMessage(msg);
                                    }
                                }).start();
                            }
                        });

                builder.setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });

                builder.create().show();
            }
        });
        return view;
    }

    private class Holder {
        TextView tvNsrname, tvSbm, tvaddress, tvbank, tvModify, tvDel;
    }
}
