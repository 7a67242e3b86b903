/*
 * Stand-in for the BGA photo picker's sortable photo grid (cn.bingoogolapple.photopicker), which no
 * registry serves: a grid of the photos (local paths or URLs) with a "+" tile while there is room,
 * a delete mark on each photo when editable, and a long press that moves a photo one place forward
 * when sortable. Taps go to the Delegate, as in the library.
 */
package cn.bingoogolapple.photopicker.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class BGASortableNinePhotoLayout extends GridView {

    public interface Delegate {
        void onClickAddNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, ArrayList<String> models);

        void onClickDeleteNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models);

        void onClickNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models);

        void onNinePhotoItemExchanged(BGASortableNinePhotoLayout sortableNinePhotoLayout, int fromPosition, int toPosition, ArrayList<String> models);
    }

    private ArrayList<String> data = new ArrayList<String>();
    private int maxItemCount = 9;
    private boolean editable = true;
    private boolean plusEnable = true;
    private boolean sortable = true;
    private Delegate delegate;

    private final BaseAdapter adapter = new BaseAdapter() {
        public int getCount() {
            return data.size() + (isPlusShown() ? 1 : 0);
        }

        public Object getItem(int position) {
            return position < data.size() ? data.get(position) : null;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {
            Context c = getContext();
            FrameLayout item = new FrameLayout(c);
            item.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, dp(90)));
            if (position == data.size()) {
                TextView plus = new TextView(c);
                plus.setText("+");
                plus.setTextSize(32);
                plus.setTextColor(Color.GRAY);
                plus.setGravity(Gravity.CENTER);
                plus.setBackgroundColor(Color.rgb(0xEE, 0xEE, 0xEE));
                item.addView(plus);
                return item;
            }
            ImageView photo = new ImageView(c);
            photo.setScaleType(ImageView.ScaleType.CENTER_CROP);
            display(photo, data.get(position));
            item.addView(photo);
            if (editable) {
                TextView delete = new TextView(c);
                delete.setText("×");
                delete.setTextColor(Color.WHITE);
                delete.setGravity(Gravity.CENTER);
                delete.setBackgroundColor(Color.rgb(0xE5, 0x39, 0x35));
                delete.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        if (delegate != null) {
                            delegate.onClickDeleteNinePhotoItem(BGASortableNinePhotoLayout.this, v, position, data.get(position), data);
                        }
                    }
                });
                item.addView(delete, new FrameLayout.LayoutParams(dp(24), dp(24), Gravity.TOP | Gravity.RIGHT));
            }
            return item;
        }
    };

    public BGASortableNinePhotoLayout(Context context) {
        this(context, null);
    }

    public BGASortableNinePhotoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Three columns are fixed in this stub, while the library reads the column count and
        // spacing from layout attributes.
        setNumColumns(3);
        setHorizontalSpacing(dp(4));
        setVerticalSpacing(dp(4));
        setAdapter(adapter);
        setOnItemClickListener(new OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (delegate == null) {
                    return;
                }
                if (position == data.size()) {
                    delegate.onClickAddNinePhotoItem(BGASortableNinePhotoLayout.this, view, position, data);
                } else {
                    delegate.onClickNinePhotoItem(BGASortableNinePhotoLayout.this, view, position, data.get(position), data);
                }
            }
        });
        // The library reorders by dragging a photo to any place, but this stub only swaps a
        // long-pressed photo with the one before it. A photo at index 3 moves to 2, and a long
        // press on index 0 or the plus tile does nothing.
        setOnItemLongClickListener(new OnItemLongClickListener() {
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (!editable || !sortable || position == 0 || position >= data.size()) {
                    return false;
                }
                Collections.swap(data, position, position - 1);
                adapter.notifyDataSetChanged();
                if (delegate != null) {
                    delegate.onNinePhotoItemExchanged(BGASortableNinePhotoLayout.this, position, position - 1, data);
                }
                return true;
            }
        });
    }

    /** Shows a local path or a URL in the view. */
    public static void display(ImageView view, String model) {
        Picasso picasso = Picasso.with(view.getContext());
        (model.startsWith("http") ? picasso.load(model) : picasso.load(new File(model)))
                .placeholder(new ColorDrawable(Color.LTGRAY)).into(view);
    }

    private int dp(int dp) {
        return (int) (dp * getResources().getDisplayMetrics().density);
    }

    private boolean isPlusShown() {
        return editable && plusEnable && data.size() < maxItemCount;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    public void setMaxItemCount(int maxItemCount) {
        this.maxItemCount = maxItemCount;
        adapter.notifyDataSetChanged();
    }

    public int getMaxItemCount() {
        return maxItemCount;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
        adapter.notifyDataSetChanged();
    }

    public boolean isEditable() {
        return editable;
    }

    public void setPlusEnable(boolean plusEnable) {
        this.plusEnable = plusEnable;
        adapter.notifyDataSetChanged();
    }

    public void setSortable(boolean sortable) {
        this.sortable = sortable;
    }

    public void setData(ArrayList<String> photos) {
        data = photos == null ? new ArrayList<String>() : new ArrayList<String>(photos);
        adapter.notifyDataSetChanged();
    }

    public void addMoreData(ArrayList<String> photos) {
        if (photos != null) {
            data.addAll(photos);
            adapter.notifyDataSetChanged();
        }
    }

    public void addLastItem(String photo) {
        data.add(photo);
        adapter.notifyDataSetChanged();
    }

    public void removeItem(int position) {
        data.remove(position);
        adapter.notifyDataSetChanged();
    }

    public ArrayList<String> getData() {
        return data;
    }

    public int getItemCount() {
        return data.size();
    }
}
