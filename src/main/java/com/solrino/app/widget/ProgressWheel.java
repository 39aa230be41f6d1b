/*
 * Draws a grey ring with an orange arc on it. While spinning, a quarter arc travels round the ring
 * by asking for a new frame each time it is drawn. Otherwise the arc covers progress degrees,
 * clockwise from the top. incrementProgress and resetCount request redraws with postInvalidate,
 * which may be called from any thread, while spin uses invalidate, which belongs to the main
 * thread.
 */
package com.solrino.app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.solrino.app.R;

/**
 * 圆环进度：spin() 后一段弧一直转动（加载中）；否则画出已走过的角度，从顶部顺时针增长。
 */
public class ProgressWheel extends View {
	private final Paint rimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF circleBounds = new RectF();
	/** 已走过的角度，0 到 360；可由后台线程增加 */
	private volatile float progress = 0;
	private boolean isSpinning = false;
	/**
	 * Start of the moving arc in degrees; the modulo in onDraw keeps it between 0 and 359.
	 */
	private float spinStart = 0;

	public ProgressWheel(Context context) {
		this(context, null);
	}

	public ProgressWheel(Context context, AttributeSet attrs) {
		super(context, attrs);
		rimPaint.setStyle(Paint.Style.STROKE);
		rimPaint.setColor(0xFFE6E6E6);
		barPaint.setStyle(Paint.Style.STROKE);
		barPaint.setColor(getResources().getColor(R.color.main_orange));
	}

	/** 一直转动，直到视图不再显示 */
	public void spin() {
		isSpinning = true;
		invalidate();
	}

	/** 清空进度 */
	public void resetCount() {
		progress = 0;
		postInvalidate();
	}

	/**
	 * Grows the arc by the given degrees, up to a full circle. Safe from a worker thread:
	 * GrabFragment calls it every 10 ms off the main thread.
	 */
	public void incrementProgress(float degrees) {
		// Clamped so the arc never passes a full circle: at 355, adding 10 gives 360, not 365.
		progress = Math.min(360, progress + degrees);
		postInvalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// wrap_content gives 48 dp.
		int size = (int) (48 * getResources().getDisplayMetrics().density);
		// resolveSize keeps an exact size given by the layout and caps 48 dp at an at-most limit.
		// It uses 48 dp as is when unconstrained, which at density 2 is 96 px.
		setMeasuredDimension(resolveSize(size, widthMeasureSpec),
				resolveSize(size, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float diameter = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
				getHeight() - getPaddingTop() - getPaddingBottom());
		// The ring is a tenth of the diameter wide, and the bounds are inset by half of that so
		// the stroke stays inside the content box. With 96 px and no padding, that gives a 9.6 px
		// stroke and bounds from 4.8 to 91.2.
		float stroke = diameter / 10;
		rimPaint.setStrokeWidth(stroke);
		barPaint.setStrokeWidth(stroke);
		// Centres the square along whichever side is longer.
		float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - diameter) / 2;
		float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - diameter) / 2;
		circleBounds.set(left + stroke / 2, top + stroke / 2, left + diameter - stroke / 2,
				top + diameter - stroke / 2);
		canvas.drawArc(circleBounds, 0, 360, false, rimPaint);
		if (isSpinning) {
			// Canvas angles run clockwise from 3 o'clock, so subtracting 90 starts at 12. Each
			// frame moves the arc 6 degrees, so a full turn takes 60 frames, about one second at
			// 16 ms apart.
			canvas.drawArc(circleBounds, spinStart - 90, 90, false, barPaint);
			spinStart = (spinStart + 6) % 360;
			// The next frame is asked for only while the wheel is being drawn.
			postInvalidateDelayed(16);
		} else {
			// A progress of 90 draws the top-right quarter, from 12 to 3 o'clock.
			canvas.drawArc(circleBounds, -90, progress, false, barPaint);
		}
	}
}
