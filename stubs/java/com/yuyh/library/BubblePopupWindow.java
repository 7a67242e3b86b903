/*
 * Stand-in for the BubblePopupWindow library: a PopupWindow that shows the given view in a white
 * rounded bubble, with a small arrow pointing at the anchor, under the anchor.
 */
package com.yuyh.library;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

public class BubblePopupWindow extends PopupWindow {
    private final Context context;
    private final LinearLayout bubble;
    private final Arrow arrow;

    public BubblePopupWindow(Context context) {
        super(context);
        this.context = context;
        bubble = new LinearLayout(context);
        bubble.setOrientation(LinearLayout.VERTICAL);
        arrow = new Arrow(context);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setFocusable(true);
        setOutsideTouchable(true);
        setContentView(bubble);
    }

    public void setParam(int width, int height) {
        setWidth(width);
        setHeight(height);
    }

    public void setBubbleView(View view) {
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(8 * context.getResources().getDisplayMetrics().density);
        view.setBackground(bg);
        bubble.removeAllViews();
        bubble.addView(arrow, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                (int) (8 * context.getResources().getDisplayMetrics().density)));
        bubble.addView(view);
    }

    /** Shows the bubble under the anchor, its arrow bubbleOffset (-1 to 1, 0 the centre) along it. */
    public void show(View anchor, int gravity, float bubbleOffset) {
        arrow.offset = bubbleOffset;
        // The gravity argument is ignored in this stub: the bubble always drops below the anchor,
        // centred on it, while the library places it on the side of the anchor that gravity names.
        showAsDropDown(anchor, (anchor.getWidth() - getWidth()) / 2, 0);
    }

    private static class Arrow extends View {
        float offset;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        Arrow(Context context) {
            super(context);
            paint.setColor(Color.WHITE);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float h = getHeight(), cx = getWidth() / 2f + offset * getWidth() / 2f;
            Path path = new Path();
            path.moveTo(cx - h, h);
            path.lineTo(cx, 0);
            path.lineTo(cx + h, h);
            path.close();
            canvas.drawPath(path, paint);
        }
    }
}
