/*
 * Shows an image in a dialog with a close icon and reports taps to a listener. The constructor
 * only stores the context and two strings; onCreate calls init, which inflates the layout, loads
 * the image file at imge_path as the background when one is given, and sizes the window. A tap on
 * the image calls doOpenContent and a tap on the close icon calls doClose. Neither tap dismisses
 * the dialog itself.
 */
package com.belteren.whllcz.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.belteren.whllcz.R;

public class AdvDialog extends Dialog {

	private Context context;
	private ImageView img_adv;
	private ImageView img_close;
	private String adv_url = "";
	private String imge_path = "";
	private ClickListenerInterface clickListenerInterface;

	public interface ClickListenerInterface {

		public void doClose();

		public void doOpenContent();
	}

	public AdvDialog(Context context, String adv_url, String imge_path) {
		super(context, R.style.adv_dialog);
		this.context = context;
		this.adv_url = adv_url;
		this.imge_path = imge_path;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

	// 界面初始化
	public void init() {
		// 先填充View，然后设置内容
		View view = LayoutInflater.from(context).inflate(R.layout.adv_dialog,
				null);
		setContentView(view);
		img_adv = (ImageView) view.findViewById(R.id.img_adv);
		img_adv.setOnClickListener(new clickListener());

		// A null or empty path leaves the layout's own background; otherwise the file is decoded
		// on the calling thread while the dialog is being created.
		if (imge_path != null && !"".equals(imge_path)) {
			BitmapDrawable bd = new BitmapDrawable(
					BitmapFactory.decodeFile(imge_path));

			img_adv.setBackgroundDrawable(bd);
		}

		img_close = (ImageView) view.findViewById(R.id.img_close);
		img_close.setOnClickListener(new clickListener());

		Window dialogWindow = getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		DisplayMetrics d = context.getResources().getDisplayMetrics(); // 获取屏幕宽、高用
		// On a 1080 x 1920 screen this gives 734 x 1305 pixels (1080 * 0.68 = 734.4 and 1920 *
		// 0.68 = 1305.6, truncated).
		lp.width = (int) (d.widthPixels * 0.68); // 宽度设置为屏幕的0.68
		lp.height = (int) (d.heightPixels * 0.68); // 高度设置为屏幕的0.68
		dialogWindow.setAttributes(lp);
	}

	/**
	 * Must be called before the user taps either image, since onClick uses the listener directly.
	 */
	public void setClicklistener(ClickListenerInterface clickListenerInterface) {
		this.clickListenerInterface = clickListenerInterface;
	}

	private class clickListener implements View.OnClickListener {

		public void onClick(View v) {

			int id = v.getId();
			switch (id) {
			case R.id.img_adv:
				clickListenerInterface.doOpenContent();
				break;
			case R.id.img_close:
				clickListenerInterface.doClose();
				break;
			}
		}
	};

}
