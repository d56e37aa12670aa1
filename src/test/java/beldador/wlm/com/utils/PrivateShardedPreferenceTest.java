package beldador.wlm.com.utils;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PrivateShardedPreferenceTest {
    @Test
    public void arraysKeepOrderAndAbsentKeyIsEmpty() {
        PrivateShardedPreference p = PrivateShardedPreference.getInstance(RuntimeEnvironment.getApplication());
        assertEquals(0, p.getSharedPreference("picArr").length);
        p.putSharedPreference("picArr", new String[]{"c.png", "a.png", "b.png"});
        p.putSharedPreference("picArr", new String[]{"z.png", "y.png"});
        assertArrayEquals(new String[]{"z.png", "y.png"}, p.getSharedPreference("picArr"));
    }

    @Test
    public void loginIsSavedThroughBcUtilsAndClearedOnLogout() {
        BcUtils bc = new BcUtils(RuntimeEnvironment.getApplication());
        bc.bcID("7", "tok", "Li");
        assertEquals("7", bc.getbcId().get("uid"));
        assertEquals("Li", bc.getbcId().get("nickname"));
        PrivateShardedPreference.getInstance(RuntimeEnvironment.getApplication()).cleanData();
        assertEquals("", bc.getbcId().get("uid"));
    }
}
