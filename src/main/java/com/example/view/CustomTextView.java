/*
 * Draws a countdown ring: a full circle in one color plus an arc in a second color whose sweep
 * grows from a background thread. A label in the middle steps from 3s down to 0s as the sweep
 * passes 120, 240 and 360 degrees. XML attributes set the colors, stroke width, text size,
 * starting text and the step added per tick. The worker thread starts when the view is attached
 * and stops when it is detached. Every 65 ms it adds the step to the progress and requests a
 * redraw, and onDraw derives both the arc and the label from that progress.
 */
package com.example.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.example.quanbangkeji.R;

public class CustomTextView extends View {
	private int mFirstColor;// 圆环颜色
	private int msecondColor;// 进度圆弧颜色
	private int mTextColor;// 文字颜色
	private int strokWidth;// 圆环宽度
	private int mTextsize;// 中间文字字体大小
	private String mText = "";// 中间显示的文字
	private int mProgress;// 已跑进度
	private int speed = 20;// 速度
	/**
	 * Set to true on the first tick whose progress is at most 360. With the default step of 20,
	 * that is the very first tick, and onDraw draws no ring or text until then.
	 */
	private boolean isDown = false;
	private Paint mPaint;
	Rect rect;
	private Runnable mTicker;
	/**
	 * volatile so the worker sees the null written on detach. The loop runs only while this field
	 * still points at the worker's own thread.
	 */
	private volatile Thread mThread;

	public CustomTextView(Context context) {
		this(context, null);

	}

	public CustomTextView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);

	}

	public CustomTextView(Context context, AttributeSet attrs, int defstyle) {
		super(context, attrs, defstyle);
		// In the layout editor the attributes, paint and ticker are all skipped, so mTicker stays
		// null and no thread starts on attach.
		if (!isInEditMode()) {
			TypedArray typedArray = context.obtainStyledAttributes(attrs,
					R.styleable.CustomTextView, defstyle, 0);
			int atr = typedArray.getIndexCount();

			for (int i = 0; i < atr; i++) {
				int at = typedArray.getIndex(i);
				// Only attributes actually set in XML are visited. An unset attribute keeps its
				// field initializer: 0 for the colors, stroke width and text size, "" for the text
				// and 20 for the speed.
				switch (at) {
				case 0:
					mFirstColor = typedArray.getColor(at,
							Color.BLUE);

					break;

				case 1:
					msecondColor = typedArray.getColor(at, Color.RED);

					break;

				case 2:
					strokWidth = typedArray.getDimensionPixelSize(
							at,
							(int) TypedValue.applyDimension(
									TypedValue.COMPLEX_UNIT_DIP, 5,
									getResources().getDisplayMetrics()));
					break;

				case 3:
					mTextColor = typedArray.getColor(at, Color.RED);

					break;

				case 4:
					mTextsize = typedArray.getDimensionPixelSize(
							at,
							(int) TypedValue.applyDimension(
									TypedValue.COMPLEX_UNIT_SP, 12,
									getResources().getDisplayMetrics()));

					break;

				case 5:
					mText = typedArray.getString(at);

					break;

				case 6:
					speed = typedArray.getInt(at, 20);

					break;

				default:
					break;
				}
			}

			typedArray.recycle();
			rect = new Rect();
			mPaint = new Paint();
			mPaint.setTextSize(mTextsize);

			// Measures the starting text once. onDraw positions every later label using this same
			// box.
			mPaint.getTextBounds(mText, 0, mText.length(), rect);

			mTicker = new Runnable() {

				@Override
				public void run() {
					while (mThread == Thread.currentThread()) {
						// Progress keeps growing past 360 while the view stays attached, and the
						// label then stays at 0s. With a step of 20 it takes 18 ticks, about 1.2
						// s, to reach 360.
						mProgress += speed;

						if (!isDown && mProgress <= 360) {
							isDown = true;
						}

						// An interrupt from onDetachedFromWindow ends the sleep early. The loop
						// then exits because mThread no longer matches this thread.
						try {
							Thread.sleep(65);
						} catch (InterruptedException e) {

							e.printStackTrace();
						}
						// postInvalidate is used because this code runs off the UI thread.
						postInvalidate();
					}

				}
			};
		}

	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (mTicker != null) {
			// A new thread is started on each attach, and it continues from the existing
			// mProgress.
			mThread = new Thread(mTicker);
			mThread.start();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// The field is cleared before interrupting, so the loop condition fails even if the
		// interrupt arrives outside sleep.
		Thread thread = mThread;
		mThread = null;
		if (thread != null) {
			thread.interrupt();
		}
		super.onDetachedFromWindow();
	}

	@Override
	protected void onDraw(Canvas canvas) {

		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(strokWidth);
		// The ring is sized from the width alone and centred at (width/2, width/2). For example, a
		// width of 200 with a stroke of 10 gives centre 100 and radius 95, so the outer edge of
		// the stroke meets the view edge.
		int centre = getWidth() / 2;
		int radius = centre - strokWidth / 2;
		RectF ovZ = new RectF(centre - radius, centre - radius, centre + radius,
				centre + radius);
		// 设置画笔的颜色
		mPaint.setColor(Color.RED);
		mPaint.setAlpha(200);
		mPaint.setAntiAlias(true);
		// 设置文字的对齐方式
		mPaint.setTextAlign(Paint.Align.LEFT);
		if (isDown) {

			paint.setColor(mFirstColor);
			canvas.drawCircle(centre, centre, radius, paint);
			paint.setColor(msecondColor);
			canvas.drawArc(ovZ, -90, mProgress, false, paint);
			// The label is picked from the progress. For example, 140 lies between 120 and 240 and
			// shows 2s. At exactly 120 or 240 no range matches, so the previous label stays.
			if (mProgress > 0 && mProgress < 120) {
				mText = "3s";
			}
			if (mProgress > 120 && mProgress < 240) {
				mText = "2s";
			}
			if (mProgress > 240 && mProgress < 360) {
				mText = "1s";
			}
			if (mProgress >= 360) {
				mText = "0s";
			}
			// Shifted left by half the measured text width. The baseline is also offset from the
			// centre by half the width, not the height.
			canvas.drawText(mText, centre - rect.width() / 2, centre
					+ rect.width() / 2, mPaint);
		}

	}

	public String getmText() {
		return mText;
	}

	public void setmText(String mText) {
		this.mText = mText;
	}

	/**
	 * The worker adds this step to the progress on each tick, so a larger value runs the countdown
	 * faster.
	 */
	public void setSpeed(int speed) {
		this.speed = speed;
	}

}
