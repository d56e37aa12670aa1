/*
 * Shows a grid of nine tappable voucher image tiles and keeps track of which one the user has
 * picked. onCreate inflates the layout, then initUI wires the title bar and initView looks up the
 * nine tiles and gives each its own click listener. A tile's listener stores the matching ID
 * string from vouvherIDArr and sets the matching slot of voucherFlag, clearing the other eight. It
 * then redraws all nine tiles so that only the tapped one shows its highlighted image. The tiles,
 * the ID array and the flag array are linked only by position, so index 0 belongs to
 * iv_voucher_enter_10 and index 8 belongs to iv_voucher_enter_1000.
 */
package beldador.wlm.com.beldador;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * A single activity owns the selection state. That state is changed only by the tile click
 * listeners, which run one at a time on the UI thread.
 */
public class VoucherCenterActivity extends Activity {

	/**
	 * The nine tile views are listed in the same order as vouvherIDArr and voucherFlag. They stay
	 * null until initView fills them.
	 */
	private ImageView iv_voucher_enter_10,iv_voucher_enter_20,iv_voucher_enter_30,iv_voucher_enter_50,
	iv_voucher_enter_100,iv_voucher_enter_200,iv_voucher_enter_300,iv_voucher_enter_500,iv_voucher_enter_1000;
	/**
	 * The click listeners read these IDs by fixed index 0 to 8, so this array must hold exactly
	 * nine entries in tile order. Reordering or shortening it silently changes which ID each tile
	 * records, or throws ArrayIndexOutOfBoundsException for the later tiles.
	 */
	private String[] vouvherIDArr = { "show_1000_ANDROID","show_2000_ANDROID","show_3000_ANDROID",
			"show_5000_ANDROID","show_10000_ANDROID","show_20000_ANDROID",
			"show_30000_ANDROID","show_50000_ANDROID","show_100000_ANDROID" };
	/**
	 * The ID of the most recently tapped tile. It is null until the first tap, and each later tap
	 * overwrites it.
	 */
	private String vouvherIStr; 
	/**
	 * This is a one-hot record of the chosen tile. After any tap exactly one of the nine entries
	 * is true, and before the first tap all are false.
	 */
	private boolean[] voucherFlag;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// setContentView must run before initUI and initView, because their findViewById calls
		// return null until this layout is inflated. Calling setOnClickListener on a null view
		// would then throw.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_voucher_enter);
		// initUI and initView are independent of each other and touch separate views, so their
		// relative order does not matter.
		initUI();
		initView();
	}
	
	public void initUI() {
		// The back control in the title bar closes the activity with RESULT_OK instead of leaving
		// the default cancelled result. A caller that started this screen for a result therefore
		// sees success even though no data is attached.
		findViewById(R.id.rl_title_back).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						setResult(RESULT_OK);
						finish();
					}
				});
		((TextView) findViewById(R.id.tv_title_name)).setText("广告发布");
	}
	public void initView(){
		// A new boolean array starts with every entry false, so no tile counts as selected until
		// one is tapped. This array must have room for index 8, which the last listener writes.
		voucherFlag = new boolean[9];
		// Every lookup depends on the layout passed to setContentView containing these IDs. A
		// missing ID gives null here and a NullPointerException when its listener is attached
		// below.
		iv_voucher_enter_10 = (ImageView) findViewById(R.id.iv_voucher_enter_10);
		iv_voucher_enter_20 = (ImageView) findViewById(R.id.iv_voucher_enter_20);
		iv_voucher_enter_30 = (ImageView) findViewById(R.id.iv_voucher_enter_30);
		iv_voucher_enter_50 = (ImageView) findViewById(R.id.iv_voucher_enter_50);
		iv_voucher_enter_100 = (ImageView) findViewById(R.id.iv_voucher_enter_100);
		iv_voucher_enter_200 = (ImageView) findViewById(R.id.iv_voucher_enter_200);
		iv_voucher_enter_300 = (ImageView) findViewById(R.id.iv_voucher_enter_300);
		iv_voucher_enter_500 = (ImageView) findViewById(R.id.iv_voucher_enter_500);
		iv_voucher_enter_1000 = (ImageView) findViewById(R.id.iv_voucher_enter_1000);
		
		// Each of the nine listeners follows the same pattern with a different index. Store the
		// ID, set the one-hot flag, then reset every tile image. All nine images are reassigned on
		// every tap, so the previous highlight is cleared without having to know which tile held
		// it.
		iv_voucher_enter_10.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Index 0 pairs this tile with "show_1000_ANDROID".
				vouvherIStr = vouvherIDArr[0];
				// All nine slots are written explicitly, not just the new one, so the flag array
				// stays one-hot whatever was selected before.
				voucherFlag[0] = true;
				voucherFlag[1] = false;
				voucherFlag[2] = false;
				voucherFlag[3] = false;
				voucherFlag[4] = false;
				voucherFlag[5] = false;
				voucherFlag[6] = false;
				voucherFlag[7] = false;
				voucherFlag[8] = false;

				// Only this tile gets its highlighted drawable. The other eight get their plain
				// drawable so any earlier highlight disappears.
				iv_voucher_enter_10
						.setImageDrawable(getResources().getDrawable(
								R.mipmap.show_1000_highlighted));
				iv_voucher_enter_20.setImageDrawable(getResources()
						.getDrawable(R.mipmap.show_2000));
				iv_voucher_enter_30.setImageDrawable(getResources()
						.getDrawable(R.mipmap.show_3000));
				iv_voucher_enter_50.setImageDrawable(getResources()
						.getDrawable(R.mipmap.show_5000));
				iv_voucher_enter_100.setImageDrawable(getResources()
						.getDrawable(R.mipmap.show_1));
				iv_voucher_enter_200.setImageDrawable(getResources()
						.getDrawable(R.mipmap.show_2));
				iv_voucher_enter_300.setImageDrawable(getResources()
						.getDrawable(R.mipmap.show_3));
				iv_voucher_enter_500.setImageDrawable(getResources()
						.getDrawable(R.mipmap.show_5));
				iv_voucher_enter_1000.setImageDrawable(getResources()
						.getDrawable(R.mipmap.show_10));

			}
		});
		
		// This tile uses index 1: it stores "show_2000_ANDROID" and highlights
		// show_2000_highlighted.
		iv_voucher_enter_20.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				vouvherIStr = vouvherIDArr[1];
				voucherFlag[0] = false;
				voucherFlag[1] = true;
				voucherFlag[2] = false;
				voucherFlag[3] = false;
				voucherFlag[4] = false;
				voucherFlag[5] = false;
				voucherFlag[6] = false;
				voucherFlag[7] = false;
				voucherFlag[8] = false;

				iv_voucher_enter_10.setImageDrawable(getResources().getDrawable(
								R.mipmap.show_1000));
				iv_voucher_enter_20.setImageDrawable(getResources()
						.getDrawable(R.mipmap.show_2000_highlighted));
				iv_voucher_enter_30.setImageDrawable(getResources()
						.getDrawable(R.mipmap.show_3000));
				iv_voucher_enter_50.setImageDrawable(getResources()
						.getDrawable(R.mipmap.show_5000));
				iv_voucher_enter_100.setImageDrawable(getResources()
						.getDrawable(R.mipmap.show_1));
				iv_voucher_enter_200.setImageDrawable(getResources()
						.getDrawable(R.mipmap.show_2));
				iv_voucher_enter_300.setImageDrawable(getResources()
						.getDrawable(R.mipmap.show_3));
				iv_voucher_enter_500.setImageDrawable(getResources()
						.getDrawable(R.mipmap.show_5));
				iv_voucher_enter_1000.setImageDrawable(getResources()
						.getDrawable(R.mipmap.show_10));

			}
		});
		
		// This tile uses index 2, storing "show_3000_ANDROID" and switching this view to its
		// highlighted image.
		iv_voucher_enter_30.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				vouvherIStr = vouvherIDArr[2];
				voucherFlag[0] = false;
				voucherFlag[1] = false;
				voucherFlag[2] = true;
				voucherFlag[3] = false;
				voucherFlag[4] = false;
				voucherFlag[5] = false;
				voucherFlag[6] = false;
				voucherFlag[7] = false;
				voucherFlag[8] = false;

				iv_voucher_enter_10.setImageDrawable(getResources().getDrawable(
								R.mipmap.show_1000));
				iv_voucher_enter_20.setImageDrawable(getResources()
						.getDrawable(R.mipmap.show_2000));
				iv_voucher_enter_30.setImageDrawable(getResources()
						.getDrawable(R.mipmap.show_3000_highlighted));
				iv_voucher_enter_50.setImageDrawable(getResources()
						.getDrawable(R.mipmap.show_5000));
				iv_voucher_enter_100.setImageDrawable(getResources()
						.getDrawable(R.mipmap.show_1));
				iv_voucher_enter_200.setImageDrawable(getResources()
						.getDrawable(R.mipmap.show_2));
				iv_voucher_enter_300.setImageDrawable(getResources()
						.getDrawable(R.mipmap.show_3));
				iv_voucher_enter_500.setImageDrawable(getResources()
						.getDrawable(R.mipmap.show_5));
				iv_voucher_enter_1000.setImageDrawable(getResources()
						.getDrawable(R.mipmap.show_10));

			}
		});
		
		// This tile uses index 3, storing "show_5000_ANDROID". Its drawables are show_5000 and
		// show_5000_highlighted.
		iv_voucher_enter_50.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				vouvherIStr = vouvherIDArr[3];
				voucherFlag[0] = false;
				voucherFlag[1] = false;
				voucherFlag[2] = false;
				voucherFlag[3] = true;
				voucherFlag[4] = false;
				voucherFlag[5] = false;
				voucherFlag[6] = false;
				voucherFlag[7] = false;
				voucherFlag[8] = false;

				iv_voucher_enter_10.setImageDrawable(getResources().getDrawable(
								R.mipmap.show_1000));
				iv_voucher_enter_20.setImageDrawable(getResources()
						.getDrawable(R.mipmap.show_2000));
				iv_voucher_enter_30.setImageDrawable(getResources()
						.getDrawable(R.mipmap.show_3000));
				iv_voucher_enter_50.setImageDrawable(getResources()
						.getDrawable(R.mipmap.show_5000_highlighted));
				iv_voucher_enter_100.setImageDrawable(getResources()
						.getDrawable(R.mipmap.show_1));
				iv_voucher_enter_200.setImageDrawable(getResources()
						.getDrawable(R.mipmap.show_2));
				iv_voucher_enter_300.setImageDrawable(getResources()
						.getDrawable(R.mipmap.show_3));
				iv_voucher_enter_500.setImageDrawable(getResources()
						.getDrawable(R.mipmap.show_5));
				iv_voucher_enter_1000.setImageDrawable(getResources()
						.getDrawable(R.mipmap.show_10));

			}
		});
		
		// For example, tapping this tile sets vouvherIStr to vouvherIDArr[4], which is
		// "show_10000_ANDROID". It then sets voucherFlag to
		// false,false,false,false,true,false,false,false,false and draws show_1_highlighted on
		// this view, with plain images everywhere else.
		iv_voucher_enter_100.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				vouvherIStr = vouvherIDArr[4];
				voucherFlag[0] = false;
				voucherFlag[1] = false;
				voucherFlag[2] = false;
				voucherFlag[3] = false;
				voucherFlag[4] = true;
				voucherFlag[5] = false;
				voucherFlag[6] = false;
				voucherFlag[7] = false;
				voucherFlag[8] = false;

				iv_voucher_enter_10.setImageDrawable(getResources().getDrawable(
								R.mipmap.show_1000));
				iv_voucher_enter_20.setImageDrawable(getResources()
						.getDrawable(R.mipmap.show_2000));
				iv_voucher_enter_30.setImageDrawable(getResources()
						.getDrawable(R.mipmap.show_3000));
				iv_voucher_enter_50.setImageDrawable(getResources()
						.getDrawable(R.mipmap.show_5000));
				// The drawable names for the last five tiles follow a different pattern (show_1,
				// show_2, show_3, show_5, show_10) from the ID strings. Changing a tile's artwork
				// means editing the matching highlighted name in its own listener and the plain
				// name in all eight other listeners.
				iv_voucher_enter_100.setImageDrawable(getResources()
						.getDrawable(R.mipmap.show_1_highlighted));
				iv_voucher_enter_200.setImageDrawable(getResources()
						.getDrawable(R.mipmap.show_2));
				iv_voucher_enter_300.setImageDrawable(getResources()
						.getDrawable(R.mipmap.show_3));
				iv_voucher_enter_500.setImageDrawable(getResources()
						.getDrawable(R.mipmap.show_5));
				iv_voucher_enter_1000.setImageDrawable(getResources()
						.getDrawable(R.mipmap.show_10));

			}
		});
		
		// This tile uses index 5, storing "show_20000_ANDROID" and highlighting
		// show_2_highlighted.
		iv_voucher_enter_200.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				vouvherIStr = vouvherIDArr[5];
				voucherFlag[0] = false;
				voucherFlag[1] = false;
				voucherFlag[2] = false;
				voucherFlag[3] = false;
				voucherFlag[4] = false;
				voucherFlag[5] = true;
				voucherFlag[6] = false;
				voucherFlag[7] = false;
				voucherFlag[8] = false;

				iv_voucher_enter_10.setImageDrawable(getResources().getDrawable(
								R.mipmap.show_1000));
				iv_voucher_enter_20.setImageDrawable(getResources()
						.getDrawable(R.mipmap.show_2000));
				iv_voucher_enter_30.setImageDrawable(getResources()
						.getDrawable(R.mipmap.show_3000));
				iv_voucher_enter_50.setImageDrawable(getResources()
						.getDrawable(R.mipmap.show_5000));
				iv_voucher_enter_100.setImageDrawable(getResources()
						.getDrawable(R.mipmap.show_1));
				iv_voucher_enter_200.setImageDrawable(getResources()
						.getDrawable(R.mipmap.show_2_highlighted));
				iv_voucher_enter_300.setImageDrawable(getResources()
						.getDrawable(R.mipmap.show_3));
				iv_voucher_enter_500.setImageDrawable(getResources()
						.getDrawable(R.mipmap.show_5));
				iv_voucher_enter_1000.setImageDrawable(getResources()
						.getDrawable(R.mipmap.show_10));

			}
		});
		
		// This tile uses index 6, storing "show_30000_ANDROID" and highlighting
		// show_3_highlighted.
		iv_voucher_enter_300.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				vouvherIStr = vouvherIDArr[6];
				voucherFlag[0] = false;
				voucherFlag[1] = false;
				voucherFlag[2] = false;
				voucherFlag[3] = false;
				voucherFlag[4] = false;
				voucherFlag[5] = false;
				voucherFlag[6] = true;
				voucherFlag[7] = false;
				voucherFlag[8] = false;

				iv_voucher_enter_10.setImageDrawable(getResources().getDrawable(
								R.mipmap.show_1000));
				iv_voucher_enter_20.setImageDrawable(getResources()
						.getDrawable(R.mipmap.show_2000));
				iv_voucher_enter_30.setImageDrawable(getResources()
						.getDrawable(R.mipmap.show_3000));
				iv_voucher_enter_50.setImageDrawable(getResources()
						.getDrawable(R.mipmap.show_5000));
				iv_voucher_enter_100.setImageDrawable(getResources()
						.getDrawable(R.mipmap.show_1));
				iv_voucher_enter_200.setImageDrawable(getResources()
						.getDrawable(R.mipmap.show_2));
				iv_voucher_enter_300.setImageDrawable(getResources()
						.getDrawable(R.mipmap.show_3_highlighted));
				iv_voucher_enter_500.setImageDrawable(getResources()
						.getDrawable(R.mipmap.show_5));
				iv_voucher_enter_1000.setImageDrawable(getResources()
						.getDrawable(R.mipmap.show_10));

			}
		});
		
		// This tile uses index 7, storing "show_50000_ANDROID" and highlighting
		// show_5_highlighted.
		iv_voucher_enter_500.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				vouvherIStr = vouvherIDArr[7];
				voucherFlag[0] = false;
				voucherFlag[1] = false;
				voucherFlag[2] = false;
				voucherFlag[3] = false;
				voucherFlag[4] = false;
				voucherFlag[5] = false;
				voucherFlag[6] = false;
				voucherFlag[7] = true;
				voucherFlag[8] = false;

				iv_voucher_enter_10.setImageDrawable(getResources().getDrawable(
								R.mipmap.show_1000));
				iv_voucher_enter_20.setImageDrawable(getResources()
						.getDrawable(R.mipmap.show_2000));
				iv_voucher_enter_30.setImageDrawable(getResources()
						.getDrawable(R.mipmap.show_3000));
				iv_voucher_enter_50.setImageDrawable(getResources()
						.getDrawable(R.mipmap.show_5000));
				iv_voucher_enter_100.setImageDrawable(getResources()
						.getDrawable(R.mipmap.show_1));
				iv_voucher_enter_200.setImageDrawable(getResources()
						.getDrawable(R.mipmap.show_2));
				iv_voucher_enter_300.setImageDrawable(getResources()
						.getDrawable(R.mipmap.show_3));
				iv_voucher_enter_500.setImageDrawable(getResources()
						.getDrawable(R.mipmap.show_5_highlighted));
				iv_voucher_enter_1000.setImageDrawable(getResources()
						.getDrawable(R.mipmap.show_10));

			}
		});
		
		// The last tile uses index 8, the top of the nine-slot arrays. It stores
		// "show_100000_ANDROID".
		iv_voucher_enter_1000.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				vouvherIStr = vouvherIDArr[8];
				voucherFlag[0] = false;
				voucherFlag[1] = false;
				voucherFlag[2] = false;
				voucherFlag[3] = false;
				voucherFlag[4] = false;
				voucherFlag[5] = false;
				voucherFlag[6] = false;
				voucherFlag[7] = false;
				voucherFlag[8] = true;

				iv_voucher_enter_10.setImageDrawable(getResources().getDrawable(
								R.mipmap.show_1000));
				iv_voucher_enter_20.setImageDrawable(getResources()
						.getDrawable(R.mipmap.show_2000));
				iv_voucher_enter_30.setImageDrawable(getResources()
						.getDrawable(R.mipmap.show_3000));
				iv_voucher_enter_50.setImageDrawable(getResources()
						.getDrawable(R.mipmap.show_5000));
				iv_voucher_enter_100.setImageDrawable(getResources()
						.getDrawable(R.mipmap.show_1));
				iv_voucher_enter_200.setImageDrawable(getResources()
						.getDrawable(R.mipmap.show_2));
				iv_voucher_enter_300.setImageDrawable(getResources()
						.getDrawable(R.mipmap.show_3));
				iv_voucher_enter_500.setImageDrawable(getResources()
						.getDrawable(R.mipmap.show_5));
				// If a tenth tile were added, its plain image would have to be reset in every one
				// of these listeners, and both arrays would need to grow, or that tile's highlight
				// would never clear.
				iv_voucher_enter_1000.setImageDrawable(getResources()
						.getDrawable(R.mipmap.show_10_highlighted));

			}
		});
	}
	
}
