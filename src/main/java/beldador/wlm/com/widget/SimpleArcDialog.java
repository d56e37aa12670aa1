/*
 * A dialog without a title whose only content is a spinning ProgressBar on a transparent window,
 * so that touches outside do not close it.
 */
package beldador.wlm.com.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * 加载中的对话框: 透明背景上一个转圈的进度条, 可按返回键取消
 */
public class SimpleArcDialog extends Dialog {

	public SimpleArcDialog(Context context) {
		super(context);
		// This must come before setContentView, because window features can only be requested
		// before content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(new ProgressBar(context));
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setCanceledOnTouchOutside(false);
	}
}
