/*
 * Shows a screen titled "注意事项" whose body is the string passed in the launching intent's
 * "attention" extra; the back control returns RESULT_OK to the caller and closes the screen.
 */
package beldador.wlm.com.beldador;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

public class Attention extends AppCompatActivity {
    private TextView zhuyi;

    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.attention);
        zhuyi=(TextView) findViewById(R.id.zhuyi);
        TextView title=(TextView)findViewById(R.id.button8);
        title.setText("注意事项");

        // The intent must carry extras, or getExtras() returns null and this line throws; a
        // non-String "attention" value fails the cast.
        String zys=(String) getIntent().getExtras().get("attention");
        zhuyi.setText(zys);

        findViewById(R.id.fanhui).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(Activity.RESULT_OK);
                finish();
            }
        });

    }
}
