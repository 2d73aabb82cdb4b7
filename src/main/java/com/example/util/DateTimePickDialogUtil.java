/*
 * Builds a date-only picker dialog from a layout and seeds it by parsing the start text. On
 * confirm it formats the chosen date into the given TextView; the dialog is already showing when
 * it is returned.
 */
package com.example.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.example.quanbangkeji.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 日期选择对话框（只选日期）：从 initDate（"yyyy年MM月dd日"）起选，确定后把所选日期按同样的
 * "yyyy年MM月dd日" 写进传入的 TextView（未选时页面提交的也是这个格式）。
 */
public class DateTimePickDialogUtil {
	private static final String FORMAT = "yyyy年MM月dd日";
	private final String initDate;
	private final Context context;

	public DateTimePickDialogUtil(String initDate, Context context) {
		this.initDate = initDate;
		this.context = context;
	}

	/** 弹出选择框，确定后写入 inputDate */
	public AlertDialog datetimAlertDialog(final TextView inputDate) {
		View dateLayout = LayoutInflater.from(context).inflate(R.layout.common_date, null);
		final DatePicker datePicker = (DatePicker) dateLayout.findViewById(R.id.datepicker);

		Calendar calendar = Calendar.getInstance();
		try {
			calendar.setTime(new SimpleDateFormat(FORMAT, Locale.CHINA).parse(initDate));
		} catch (ParseException e) {
			// 起始日期写得不对时从今天选起
		}
		// Calendar months run from 0, the same as DatePicker's, so they pass through unchanged.
		datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH), null);

		// Only the confirm button writes text; cancel dismisses without touching inputDate.
		AlertDialog dialog = new AlertDialog.Builder(context).setTitle("选择日期").setView(dateLayout)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int whichButton) {
						// A fresh calendar keeps today's time of day, but the date-only pattern
						// drops it, so only year, month and day reach the text.
						Calendar picked = Calendar.getInstance();
						picked.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
						inputDate.setText(new SimpleDateFormat(FORMAT, Locale.CHINA).format(picked.getTime()));
					}
				}).setNegativeButton("取消", null).show();
		return dialog;
	}
}
