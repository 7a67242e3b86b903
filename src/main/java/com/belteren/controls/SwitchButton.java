/*
 * A Switch subclass that adds no behaviour; both constructors pass straight to Switch, so layouts
 * can declare it with attributes.
 */
package com.belteren.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

/**
 * 开关按钮(接单开关)
 */
public class SwitchButton extends Switch {

	public SwitchButton(Context context) {
		super(context);
	}

	public SwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
