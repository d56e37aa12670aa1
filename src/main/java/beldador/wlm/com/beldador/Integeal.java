/*
 * Integral page with three tab labels, noget, yesget and yesjilu. Tapping one gives it white text
 * on the rounded edge_round_bg_quan background and resets the other two to red text with no
 * background, so after any tap exactly one tab looks selected. The handlers change only
 * appearance; nothing is loaded here.
 */
package beldador.wlm.com.beldador;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import beldador.wlm.com.adapter.IntegealAdapter;

public class Integeal extends AppCompatActivity {
    private TextView noget,yesget,yesjilu;
    private IntegealAdapter integealAdapter;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.integral);
        info();
    }

    private void info() {
        this.findViewById(R.id.fanhui).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back button returns RESULT_OK to the caller and closes the page.
                Integeal.this.setResult(RESULT_OK);
                Integeal.this.finish();
            }
        });
        noget = (TextView) this.findViewById(R.id.noget);
        yesget = (TextView) this.findViewById(R.id.yesget);
        yesjilu = (TextView) this.findViewById(R.id.yesjilu);
        noget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                noget.setTextColor(Color.parseColor("#ffffff"));
                noget.setBackgroundResource(R.drawable.edge_round_bg_quan);
                yesget.setTextColor(Color.parseColor("#ff0000"));
                // setBackgroundResource(0) removes the background entirely instead of setting
                // another drawable.
                yesget.setBackgroundResource(0);
                yesjilu.setTextColor(Color.parseColor("#ff0000"));
                yesjilu.setBackgroundResource(0);
            }
        });
        yesget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                yesget.setTextColor(Color.parseColor("#ffffff"));
                yesget.setBackgroundResource(R.drawable.edge_round_bg_quan);
                noget.setTextColor(Color.parseColor("#ff0000"));
                noget.setBackgroundResource(0);
                yesjilu.setTextColor(Color.parseColor("#ff0000"));
                yesjilu.setBackgroundResource(0);
            }
        });
        yesjilu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                yesjilu.setTextColor(Color.parseColor("#ffffff"));
                yesjilu.setBackgroundResource(R.drawable.edge_round_bg_quan);
                noget.setTextColor(Color.parseColor("#ff0000"));
                noget.setBackgroundResource(0);
                yesget.setTextColor(Color.parseColor("#ff0000"));
                yesget.setBackgroundResource(0);
            }
        });
    }
}
