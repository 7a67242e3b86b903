/*
 * Stand-in for the BGA photo picker's preview (cn.bingoogolapple.photopicker), which no registry
 * serves: shows the photos one at a time, each with a tick to keep or drop it, and returns the
 * kept paths (RESULT_OK from 完成, RESULT_CANCELED with the same list on back).
 */
package cn.bingoogolapple.photopicker.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bingoogolapple.photopicker.widget.BGASortableNinePhotoLayout;

import java.util.ArrayList;

public class BGAPhotoPickerPreviewActivity extends Activity {

    private static final String EXTRA_PREVIEW_PHOTOS = "EXTRA_PREVIEW_PHOTOS";
    private static final String EXTRA_SELECTED_PHOTOS = "EXTRA_SELECTED_PHOTOS";
    private static final String EXTRA_MAX_CHOOSE_COUNT = "EXTRA_MAX_CHOOSE_COUNT";
    private static final String EXTRA_CURRENT_POSITION = "EXTRA_CURRENT_POSITION";

    public static class IntentBuilder {
        private final Intent intent;

        public IntentBuilder(Context context) {
            intent = new Intent(context, BGAPhotoPickerPreviewActivity.class);
        }

        public IntentBuilder previewPhotos(ArrayList<String> photos) {
            intent.putStringArrayListExtra(EXTRA_PREVIEW_PHOTOS, photos);
            return this;
        }

        public IntentBuilder selectedPhotos(ArrayList<String> photos) {
            intent.putStringArrayListExtra(EXTRA_SELECTED_PHOTOS, photos);
            return this;
        }

        public IntentBuilder maxChooseCount(int count) {
            intent.putExtra(EXTRA_MAX_CHOOSE_COUNT, count);
            return this;
        }

        public IntentBuilder currentPosition(int position) {
            intent.putExtra(EXTRA_CURRENT_POSITION, position);
            return this;
        }

        /**
         * The argument is ignored in this stub, whereas the library's builder stores it as an
         * extra that changes the preview's controls.
         */
        public IntentBuilder isFromTakePhoto(boolean fromTakePhoto) {
            return this;
        }

        public Intent build() {
            return intent;
        }
    }

    public static ArrayList<String> getSelectedPhotos(Intent intent) {
        return intent.getStringArrayListExtra(EXTRA_SELECTED_PHOTOS);
    }

    private ArrayList<String> photos;
    private ArrayList<String> selected;
    private int max;
    private int current;
    private ImageView photo;
    private TextView index;
    private CheckBox keep;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        photos = getIntent().getStringArrayListExtra(EXTRA_PREVIEW_PHOTOS);
        selected = new ArrayList<String>(getIntent().getStringArrayListExtra(EXTRA_SELECTED_PHOTOS));
        max = getIntent().getIntExtra(EXTRA_MAX_CHOOSE_COUNT, photos.size());
        current = getIntent().getIntExtra(EXTRA_CURRENT_POSITION, 0);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        index = new TextView(this);
        root.addView(index);
        photo = new ImageView(this);
        root.addView(photo, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        keep = new CheckBox(this);
        keep.setText("选择");
        keep.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                String p = photos.get(current);
                // When the list is already at max, the tick is silently undone by the setChecked
                // below, while the library shows a message about the limit.
                if (checked && !selected.contains(p) && selected.size() < max) {
                    selected.add(p);
                } else if (!checked) {
                    selected.remove(p);
                }
                button.setChecked(selected.contains(p));
                setResult(RESULT_CANCELED, result());
            }
        });
        root.addView(keep);
        LinearLayout buttons = new LinearLayout(this);
        root.addView(buttons);
        addButton(buttons, "上一张", -1);
        addButton(buttons, "下一张", 1);
        Button done = addButton(buttons, "完成", 0);
        done.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                setResult(RESULT_OK, result());
                finish();
            }
        });
        setContentView(root);
        setResult(RESULT_CANCELED, result());
        show();
    }

    private Button addButton(LinearLayout bar, String text, final int step) {
        Button b = new Button(this);
        b.setText(text);
        b.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                current = Math.max(0, Math.min(photos.size() - 1, current + step));
                show();
            }
        });
        bar.addView(b);
        return b;
    }

    private Intent result() {
        return new Intent().putStringArrayListExtra(EXTRA_SELECTED_PHOTOS, selected);
    }

    private void show() {
        index.setText((current + 1) + "/" + photos.size());
        BGASortableNinePhotoLayout.display(photo, photos.get(current));
        keep.setChecked(selected.contains(photos.get(current)));
    }
}
