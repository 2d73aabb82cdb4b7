/*
 * Builds a date-and-time picker dialog inside the given activity and seeds both pickers by parsing
 * the start text. On confirm it writes the chosen minute into the TextView; the dialog is already
 * showing when it is returned.
 */
package com.example.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.example.quanbangkeji.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 日期+时间选择对话框：从 initDateTime（"yyyy年MM月dd日 HH:mm"）起选，确定后把所选时间按
 * "yyyy-MM-dd HH:mm" 写进传入的 TextView（发布页按这个格式解析）。
 */
public class DateTimePickDialogUtil1 {
	private final String initDateTime;
	private final Activity activity;

	public DateTimePickDialogUtil1(String initDateTime, Activity activity) {
		this.initDateTime = initDateTime;
		this.activity = activity;
	}

	/** 弹出选择框，确定后写入 inputDate */
	public AlertDialog datetimAlertDialog(final TextView inputDate) {
		View dateTimeLayout = activity.getLayoutInflater().inflate(R.layout.common_datetime, null);
		final DatePicker datePicker = (DatePicker) dateTimeLayout.findViewById(R.id.datepicker);
		final TimePicker timePicker = (TimePicker) dateTimeLayout.findViewById(R.id.timepicker);
		// 24-hour mode keeps the picker's hour in the same 0 to 23 range that HOUR_OF_DAY uses.
		timePicker.setIs24HourView(true);

		Calendar calendar = Calendar.getInstance();
		try {
			// Text in the dashed output form does not match this pattern, so passing it back in
			// makes the pickers start from the current time.
			calendar.setTime(new SimpleDateFormat("yyyy年MM月dd日 HH:mm", Locale.CHINA).parse(initDateTime));
		} catch (ParseException e) {
			// 起始时间写得不对时从现在选起
		}
		datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH), null);
		timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
		timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));

		AlertDialog dialog = new AlertDialog.Builder(activity).setTitle("选择时间").setView(dateTimeLayout)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int whichButton) {
						// Seconds and milliseconds keep the current time's values, but the output
						// pattern drops them. Month index 4 is written as 05, since the pattern
						// counts months from 1.
						Calendar picked = Calendar.getInstance();
						picked.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
								timePicker.getCurrentHour(), timePicker.getCurrentMinute());
						inputDate.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(picked.getTime()));
					}
				}).setNegativeButton("取消", null).show();
		return dialog;
	}
}
