package beldador.wlm.com.utils;

import static org.junit.Assert.*;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ToolsTest {
    @Test
    public void nestedValuesStayJsonTextAndNullIsNotJavaNull() {
        Map<String, Object> m = Tools.getMap("{\"status\":\"ok\",\"msg\":{\"current_page\":1,\"data\":"
                + "[{\"iid\":\"5\",\"user\":{\"name\":\"李\"},\"picture\":[{\"origin\":\"http://a/1.jpg\"}]}]},\"none\":null}");
        assertEquals("ok", m.get("status"));
        assertFalse(m.get("none") == null);
        Map<String, Object> msg = Tools.getMap(m.get("msg").toString());
        assertEquals(1, Integer.parseInt(String.valueOf(msg.get("current_page"))));
        List<Map<String, Object>> data = Tools.getList(String.valueOf(msg.get("data")));
        assertEquals("5", data.get(0).get("iid"));
        assertEquals("李", Tools.getMap(data.get(0).get("user").toString()).get("name"));
        assertEquals("http://a/1.jpg", Tools.getList(data.get(0).get("picture").toString()).get(0).get("origin"));
    }

    @Test
    public void emptyOrBadTextGivesEmptyListAndNullMap() {
        assertEquals(0, Tools.getList("[]").size());
        assertEquals(0, Tools.getList("null").size());
        assertEquals(0, Tools.getMap("{}").size());
        assertNull(Tools.getMap("not json"));
    }
}
