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
}
