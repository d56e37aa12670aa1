/*
 * ImageView that clips its drawing to the largest circle centred in the view: onDraw rebuilds the
 * path from the current size, clips the canvas, lets ImageView draw the image, then restores the
 * canvas.
 */
package beldador.wlm.com.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形图片 (头像、店铺标识): 按视图内切圆裁剪, 任何 Drawable 都可以显示
 */
public class Imglocus extends ImageView {
	private final Path path = new Path();

	public Imglocus(Context context) {
		super(context);
	}

	public Imglocus(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth();
		int h = getHeight();
		path.reset();
		// For a 100x60 view the circle has centre (50, 30) and radius 30, so the left and right
		// ends of a non-square view are cut away.
		path.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
		canvas.save();
		canvas.clipPath(path);
		super.onDraw(canvas);
		canvas.restore();
	}
}
