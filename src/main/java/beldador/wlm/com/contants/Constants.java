package beldador.wlm.com.contants;

import beldador.wlm.com.beldador.R;

/**
 * 常量
 */
public class Constants {

	// 引导页图片 (GuideActivity 的第三页是最后一页)
	public static final int[] GUIDE_ARRY = { R.mipmap.guide01, R.mipmap.guide02, R.mipmap.guide03 };

	// 是否有未读消息 (融云收到消息时置为 true, 底部栏显示消息红点)
	public static boolean INFORMTION = false;
}
