/*
 * Opens the large-picture detail screen: it inflates the openpicture layout and looks up its
 * image, text, grid, input and list views. The back control reports RESULT_OK to the calling
 * activity and closes the screen.
 */
package beldador.wlm.com.beldador;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import beldador.wlm.com.utils.Imglocus;
import beldador.wlm.com.widget.MyGridView;
import beldador.wlm.com.widget.MyListView;

/**
 * 图片大图详情
 */
public class OpenPictureInfo extends AppCompatActivity {

    private MyGridView grid;
    private Imglocus view3;
    private TextView textView27,xtype;
    private EditText editText;
    private MyListView listview;
    private Button button2;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.openpicture);
        info();
    }

    /**
     * Looks up each view from the layout once and then attaches the click listeners for the back,
     * ds, dz and zf controls.
     */
    private void info() {
     view3=(Imglocus) findViewById(R.id.view3);
     textView27=(TextView) findViewById(R.id.textView27);
     xtype=(TextView) findViewById(R.id.xtype);
     button2=(Button) findViewById(R.id.button2);
     grid=(MyGridView) findViewById(R.id.grid);
     editText=(EditText) findViewById(R.id.editText);
     listview=(MyListView) findViewById(R.id.listview);
        findViewById(R.id.fanhui).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setResult must come before finish so that the caller's onActivityResult receives
                // RESULT_OK instead of the default RESULT_CANCELED.
                OpenPictureInfo.this.setResult(RESULT_OK);
                OpenPictureInfo.this.finish();
            }
        });
        findViewById(R.id.ds).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        findViewById(R.id.dz).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        findViewById(R.id.zf).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }
}
