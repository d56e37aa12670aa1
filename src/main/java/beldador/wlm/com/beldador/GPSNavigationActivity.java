/*
 * Shows the start and end coordinates from four static fields, and on button tap hands the route
 * to an external app. daohang first tries an Amap route-planning URI built from both points. If
 * nothing resolves it, daohang falls back to a generic geo: URI for the destination, and it shows
 * a Toast when neither resolves.
 */
package beldador.wlm.com.beldador;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

/**
 * 导航：起点(qa,qb)到终点(za,zb)，路线交给手机上的导航应用
 */
public class GPSNavigationActivity extends Activity {
    /**
     * These are static and read in onCreate and daohang, so the caller must set them before
     * starting the activity; unset fields stay 0.0.
     */
    public static double qa, qb;//起点纬度、经度
    public static double za, zb;//终点纬度、经度

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gps_navigation);
        findViewById(R.id.rl_title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.tv_title_name)).setText("导航");
        ((TextView) findViewById(R.id.tv_gps_start)).setText("起点：" + qa + "," + qb);
        ((TextView) findViewById(R.id.tv_gps_end)).setText("终点：" + za + "," + zb);
        findViewById(R.id.bt_gps_go).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                daohang();
            }
        });
    }

    //先交给高德地图规划路线（坐标与高德定位同为国测局坐标），没有则交给任一地图应用
    public void daohang() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("amapuri://route/plan/?sourceApplication="
                + Uri.encode(getString(R.string.app_name)) + "&slat=" + qa + "&slon=" + qb
                + "&dlat=" + za + "&dlon=" + zb + "&dev=0&t=0"));
        // resolveActivity returns null when no installed app handles the Amap URI.
        if (intent.resolveActivity(getPackageManager()) == null) {
            // The geo: fallback carries only the destination, so the chosen app picks its own
            // start point.
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + za + "," + zb + "?q=" + za + "," + zb));
        }
        // Checked again because the geo: intent may also have no handler; startActivity would
        // throw ActivityNotFoundException without this.
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        } else {
            Toast.makeText(this, "未找到可用的导航应用", Toast.LENGTH_SHORT).show();
        }
    }
}
