/*
 * Inflates the activity_actions_three layout in onCreate; no views are looked up or wired.
 */
package beldador.wlm.com.beldador;

import android.app.Activity;
import android.os.Bundle;

public class ActionTabHostThreeActivity extends  Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_actions_three);

    }
}
