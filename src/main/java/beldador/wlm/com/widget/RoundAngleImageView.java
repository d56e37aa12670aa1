/*
 * An ImageView that clips its drawing to a rounded rectangle covering the whole view, with a
 * corner radius of 5 dp converted to pixels.
 */
package beldador.wlm.com.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆角图片: 四个角按 5dp 圆角裁剪
 */
public class RoundAngleImageView extends ImageView {
	private final Path path = new Path();
	private final RectF rect = new RectF();
	private float roundRadius;

	public RoundAngleImageView(Context context) {
		this(context, null);
	}

	public RoundAngleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// For example, a density of 2.0 gives a 10 px radius.
		roundRadius = 5 * context.getResources().getDisplayMetrics().density;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		rect.set(0, 0, getWidth(), getHeight());
		path.reset();
		path.addRoundRect(rect, roundRadius, roundRadius, Path.Direction.CW);
		// Saving before the clip and restoring after keeps the clip from affecting anything drawn
		// later on this canvas.
		canvas.save();
		canvas.clipPath(path);
		super.onDraw(canvas);
		canvas.restore();
	}
}
