/*
 * Dialog with three wheels for day, hour and minute, whose day list covers every calendar day from
 * start to end. The constructor builds the list and the adapters, and show selects a given time.
 * The submit button rebuilds a time text from the wheel positions, clamps it to the start–end
 * range and passes it to the handler. Hour and minute wheels are hidden by default, and then 00:00
 * is used.
 */
package com.belteren.whllcz.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.belteren.whllcz.R;
import com.belteren.whllcz.adapter.ArrayWheelAdapter;
import com.belteren.whllcz.fragment.activity.city.WheelView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 日期时间选择框：在开始和结束时间之间选日、时、分，按确定以 "yyyy-MM-dd HH:mm" 交给 ResultHandler
 */
public class CustomDatePicker {

	public interface ResultHandler {
		void handle(String time);
	}

	private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
	private final SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
	private Dialog dialog;
	private WheelView wv_day, wv_hour, wv_minute;
	private String[] days;
	private Date start, end;
	private boolean showTime = false;

	public CustomDatePicker(Context context, final ResultHandler handler, String startDate, String endDate) {
		// Both bounds must be in yyyy-MM-dd HH:mm. A missing or unreadable start means now, and a
		// missing or unreadable end means the start.
		start = parse(startDate, new Date());
		end = parse(endDate, start);
		List<String> dayList = new ArrayList<String>();
		Calendar c = Calendar.getInstance();
		c.setTime(start);
		// Adds each day from start's day until end's day is reached or passed, then adds end's day
		// once. A start late on one day and an end early two days later give three entries; an end
		// before start leaves only end's day.
		while (!dayFormat.format(c.getTime()).equals(dayFormat.format(end)) && c.getTime().before(end)) {
			dayList.add(dayFormat.format(c.getTime()));
			c.add(Calendar.DAY_OF_MONTH, 1);
		}
		dayList.add(dayFormat.format(end));
		days = dayList.toArray(new String[dayList.size()]);

		dialog = new Dialog(context, R.style.CustomProgressDialog);
		dialog.setContentView(R.layout.custom_date_picker);
		wv_day = (WheelView) dialog.findViewById(R.id.day);
		wv_hour = (WheelView) dialog.findViewById(R.id.hour);
		wv_minute = (WheelView) dialog.findViewById(R.id.minute);
		wv_day.setViewAdapter(new ArrayWheelAdapter<String>(context, days));
		// Labels 00 to 23 and 00 to 59 sit at matching indexes, so a wheel position is the hour or
		// minute itself.
		wv_hour.setViewAdapter(new ArrayWheelAdapter<String>(context, numbers(24)));
		wv_minute.setViewAdapter(new ArrayWheelAdapter<String>(context, numbers(60)));
		showSpecificTime(false);
		dialog.findViewById(R.id.btnSubmit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				String time = days[wv_day.getCurrentItem()] + " " + (showTime
						? String.format(Locale.CHINA, "%02d:%02d", wv_hour.getCurrentItem(), wv_minute.getCurrentItem()) : "00:00");
				Date picked = parse(time, start);
				// Clamping keeps a pick at 00:00 on start's own day from falling before start; in
				// that case start itself is sent.
				if (picked.before(start)) {
					picked = start;
				} else if (picked.after(end)) {
					picked = end;
				}
				handler.handle(format.format(picked));
			}
		});
		dialog.findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	/** 是否可选时和分 */
	public void showSpecificTime(boolean show) {
		showTime = show;
		wv_hour.setVisibility(show ? View.VISIBLE : View.GONE);
		wv_minute.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	/** 滚轮是否循环 */
	public void setIsLoop(boolean loop) {
		wv_day.setCyclic(loop);
		wv_hour.setCyclic(loop);
		wv_minute.setCyclic(loop);
	}

	/** 显示选择框，选中给定的时间(不在范围内时选开始时间) */
	public void show(String time) {
		Date date = parse(time, start);
		if (date.before(start) || date.after(end)) {
			date = start;
		}
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		// Matches by day text; if no day matches, the day wheel keeps its position.
		for (int i = 0; i < days.length; i++) {
			if (days[i].equals(dayFormat.format(date))) {
				wv_day.setCurrentItem(i);
			}
		}
		// Hour and minute wheels are set even while hidden, so showing them later keeps this time.
		wv_hour.setCurrentItem(c.get(Calendar.HOUR_OF_DAY));
		wv_minute.setCurrentItem(c.get(Calendar.MINUTE));
		dialog.show();
	}

	private Date parse(String time, Date otherwise) {
		try {
			return time == null ? otherwise : format.parse(time);
		} catch (ParseException e) {
			return otherwise;
		}
	}

	private static String[] numbers(int count) {
		String[] items = new String[count];
		for (int i = 0; i < count; i++) {
			items[i] = String.format(Locale.CHINA, "%02d", i);
		}
		return items;
	}
}
