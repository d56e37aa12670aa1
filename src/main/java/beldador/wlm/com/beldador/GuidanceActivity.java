/*
 * Guidance screen that stores itself in a static field and passes itself and the glide01 image to
 * the shared GuideUtil instance.
 */
package beldador.wlm.com.beldador;

import android.app.Activity;
import android.os.Bundle;

import beldador.wlm.com.widget.GuideUtil;

public class GuidanceActivity extends Activity {
	public static GuidanceActivity GuidanceActivity_instance = null;
	private GuideUtil guideUtil = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guidance);
		// Reassigned on every onCreate, so it always points at the newest instance.
		GuidanceActivity_instance = this;
		guideUtil =GuideUtil.getInstance();
		guideUtil.initGuide(this, R.mipmap.glide01);
	}

}
