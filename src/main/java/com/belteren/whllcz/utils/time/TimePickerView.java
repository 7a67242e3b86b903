/*
 * A dialog with three wheels for year, month and day. Year items run from 1990 to 2100 and month
 * items from 01 to 12, and the day wheel is rebuilt by updateDays whenever the year or month wheel
 * changes, so its length follows the selected month. A wheel index maps to a date by offset: the
 * year index is added to START_YEAR, the month index is used as Calendar's zero-based month, and
 * one is added to the day index. setTime pushes a Date into the wheels by the reverse mapping, and
 * the submit button turns the three indexes back into a Date for the listener.
 */
package com.belteren.whllcz.utils.time;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.belteren.whllcz.R;
import com.belteren.whllcz.adapter.ArrayWheelAdapter;
import com.belteren.whllcz.fragment.activity.city.OnWheelChangedListener;
import com.belteren.whllcz.fragment.activity.city.WheelView;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * 年月日选择：三个滚轮，按确定把选中的日期交给监听者
 */
public class TimePickerView extends Dialog {
	public enum Type {
		YEAR_MONTH_DAY
	}

	public interface OnTimeSelectListener {
		void onTimeSelect(Date date);
	}

	private static final int START_YEAR = 1990;
	private static final int END_YEAR = 2100;

	private WheelView wv_year;
	private WheelView wv_month;
	private WheelView wv_day;
	private OnTimeSelectListener timeSelectListener;

	public TimePickerView(Context context, Type type) {
		super(context, R.style.CustomProgressDialog);
		setContentView(R.layout.pickerview_time);
		wv_year = (WheelView) findViewById(R.id.year);
		wv_month = (WheelView) findViewById(R.id.month);
		wv_day = (WheelView) findViewById(R.id.day);
		// numbers(1990, 2100) yields 111 items, and %02d leaves four-digit years unchanged.
		wv_year.setViewAdapter(new ArrayWheelAdapter<String>(context, numbers(START_YEAR, END_YEAR)));
		wv_month.setViewAdapter(new ArrayWheelAdapter<String>(context, numbers(1, 12)));
		// Fills the day wheel once before any listener is attached; after that the shared listener
		// keeps it in step with year and month.
		updateDays();
		OnWheelChangedListener days = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				updateDays();
			}
		};
		wv_year.addChangingListener(days);
		wv_month.addChangingListener(days);
		findViewById(R.id.btnSubmit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (timeSelectListener != null) {
					// Rebuilds the date from the indexes. For example, year item 34, month item 1
					// and day item 28 give 1990 + 34 = 2024, Calendar month 1 (February) and day
					// 29.
					timeSelectListener.onTimeSelect(new GregorianCalendar(START_YEAR + wv_year.getCurrentItem(),
							wv_month.getCurrentItem(), wv_day.getCurrentItem() + 1).getTime());
				}
			}
		});
		findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	public void setTime(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		// Reverses the submit mapping: year 2024 becomes year item 34, Calendar.MONTH 2 (March)
		// becomes month item 2, and the 5th becomes day item 4.
		wv_year.setCurrentItem(calendar.get(Calendar.YEAR) - START_YEAR);
		wv_month.setCurrentItem(calendar.get(Calendar.MONTH));
		wv_day.setCurrentItem(calendar.get(Calendar.DAY_OF_MONTH) - 1);
	}

	public void setCyclic(boolean cyclic) {
		wv_year.setCyclic(cyclic);
		wv_month.setCyclic(cyclic);
		wv_day.setCyclic(cyclic);
	}

	public void setOnTimeSelectListener(OnTimeSelectListener timeSelectListener) {
		this.timeSelectListener = timeSelectListener;
	}

	/** 按选中的年月重排日，原来选的日超出该月天数时取最后一天 */
	private void updateDays() {
		int day = wv_day.getCurrentItem();
		// Day 1 of the selected month is used just to ask how many days that month has, for
		// example 28 for February 2023.
		int max = new GregorianCalendar(START_YEAR + wv_year.getCurrentItem(), wv_month.getCurrentItem(), 1)
				.getActualMaximum(Calendar.DAY_OF_MONTH);
		wv_day.setViewAdapter(new ArrayWheelAdapter<String>(getContext(), numbers(1, max)));
		// Clamps the previous index: day item 30 (the 31st) in a 28-day month becomes item 27, the
		// 28th.
		wv_day.setCurrentItem(Math.min(day, max - 1));
	}

	private static String[] numbers(int from, int to) {
		String[] items = new String[to - from + 1];
		for (int i = from; i <= to; i++) {
			items[i - from] = String.format("%02d", i);
		}
		return items;
	}
}
