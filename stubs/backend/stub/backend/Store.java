/*
 * Stand-in for the app's backend, which can't be had: the in-memory store of the backend
 * stand-in, filled at start from stubs/backend/seed.json. Rows are plain maps keyed as in the
 * seed; a shop's sid is its owner's uid; money is kept in cents (Long, key "money").
 * Tests read and change it through BackendStub.store() (holding store.lock() while doing so).
 */
package stub.backend;

import java.io.File;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicInteger;

@SuppressWarnings("unchecked")
public class Store {
    /** All state, in JDK collections only, so that every class loader's Store can view the same data. */
    public final Map<String, Object> shared;
    public final Map<Integer, Map<String, Object>> users, stores, goods, posts, events, coupons, dishes;
    /** token -> uid */
    public final Map<String, Integer> tokens;
    /** {kind: store|activity|item, target, uid, content, created} in posting order */
    public final List<Map<String, Object>> comments;
    /** "uid:iid" post likes, "uid:iid" post collections, "uid:sid" shop follows (insertion order) */
    public final Set<String> likes, collections, follows;
    /** enrolments {id, uid, aid, oid, activityNo, status "0" unpaid / "1" paid, created};
     *  userCoupons (bought and paid) {id, uid, cid, sid, couponNo, status, usedTime, created};
     *  redGrabs {uid, aid, iid, price, lat, lon, area, created}; withdrawals; news (uid 0 = everyone);
     *  feedback; post reports {uid, iid, created}; carousel {pic, url}; uploads {hash, key, uid, type, size, created} */
    public final List<Map<String, Object>> enrolments, userCoupons, redGrabs, withdrawals, news, feedback, reports, carousel, uploads;
    /** oid -> {oid, kind: coupon|activity|facetoface, uid, status unpaid|paid, total (cents), ...} */
    public final Map<String, Map<String, Object>> orders;
    /** {pics, urls} */
    public final Map<String, Object> splash;
    public final List<String> hot;
    /** uploaded files and their content types, by hash and by key */
    public final Map<String, byte[]> media;
    public final Map<String, String> mediaTypes;
    /** Qiniu upload token -> uid */
    public final Map<String, Integer> uploadTokens;
    private final AtomicInteger orderSeq;

    /** A view of the shared state (empty tables are made on first use). */
    public Store(Map<String, Object> shared) {
        this.shared = shared;
        users = get("users", new TreeMap<Integer, Map<String, Object>>());
        stores = get("stores", new TreeMap<Integer, Map<String, Object>>());
        goods = get("goods", new TreeMap<Integer, Map<String, Object>>());
        posts = get("posts", new TreeMap<Integer, Map<String, Object>>());
        events = get("events", new TreeMap<Integer, Map<String, Object>>());
        coupons = get("coupons", new TreeMap<Integer, Map<String, Object>>());
        dishes = get("dishes", new TreeMap<Integer, Map<String, Object>>());
        tokens = get("tokens", new HashMap<String, Integer>());
        comments = get("comments", new ArrayList<Map<String, Object>>());
        likes = get("likes", new LinkedHashSet<String>());
        collections = get("collections", new LinkedHashSet<String>());
        follows = get("follows", new LinkedHashSet<String>());
        enrolments = get("enrolments", new ArrayList<Map<String, Object>>());
        userCoupons = get("userCoupons", new ArrayList<Map<String, Object>>());
        redGrabs = get("redGrabs", new ArrayList<Map<String, Object>>());
        withdrawals = get("withdrawals", new ArrayList<Map<String, Object>>());
        news = get("news", new ArrayList<Map<String, Object>>());
        feedback = get("feedback", new ArrayList<Map<String, Object>>());
        reports = get("reports", new ArrayList<Map<String, Object>>());
        carousel = get("carousel", new ArrayList<Map<String, Object>>());
        uploads = get("uploads", new ArrayList<Map<String, Object>>());
        orders = get("orders", new LinkedHashMap<String, Map<String, Object>>());
        splash = get("splash", new LinkedHashMap<String, Object>());
        hot = get("hot", new ArrayList<String>());
        media = get("media", new HashMap<String, byte[]>());
        mediaTypes = get("mediaTypes", new HashMap<String, String>());
        uploadTokens = get("uploadTokens", new HashMap<String, Integer>());
        orderSeq = get("orderSeq", new AtomicInteger(900000));
    }

    private <T> T get(String key, T fresh) {
        if (!shared.containsKey(key)) shared.put(key, fresh);
        return (T) shared.get(key);
    }

    /** The lock every reader and writer of the store holds (the same object in every class loader). */
    public Object lock() {
        return shared;
    }

    /** Fills the tables from the seed file. */
    public void load(File seed) throws Exception {
        Map<String, Object> s = (Map<String, Object>) Json.parse(new String(Files.readAllBytes(seed.toPath()), StandardCharsets.UTF_8));
        for (Map<String, Object> u : list(s.get("users"))) {
            u.put("money", cents(u.get("money")));
            users.put(i(u.get("uid")), u);
            tokens.put(str(u.get("token")), i(u.get("uid")));
        }
        for (Map<String, Object> r : list(s.get("stores"))) stores.put(i(r.get("sid")), r);
        for (Map<String, Object> r : list(s.get("goods"))) goods.put(i(r.get("goods_id")), r);
        for (Map<String, Object> r : list(s.get("posts"))) posts.put(i(r.get("iid")), r);
        for (Map<String, Object> r : list(s.get("events"))) events.put(i(r.get("id")), r);
        for (Map<String, Object> r : list(s.get("coupons"))) coupons.put(i(r.get("id")), r);
        for (Map<String, Object> r : list(s.get("dishes"))) dishes.put(i(r.get("rid")), r);
        comments.addAll(list(s.get("comments")));
        news.addAll(list(s.get("news")));
        splash.putAll((Map<String, Object>) s.get("splash"));
        carousel.addAll(list(s.get("carousel")));
        for (Object h : (List<Object>) s.get("hot")) hot.add(str(h));
    }

    static List<Map<String, Object>> list(Object o) {
        return o == null ? new ArrayList<Map<String, Object>>() : (List<Map<String, Object>>) o;
    }

    // ---- small value helpers ----

    static String str(Object o) {
        return o == null ? "" : o.toString();
    }

    static int i(Object o) {
        if (o instanceof Number) return ((Number) o).intValue();
        try {
            return Integer.parseInt(str(o).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** "12.5" or 12.5 -> 1250 cents; unreadable -> -1 */
    static long cents(Object yuan) {
        try {
            return new BigDecimal(str(yuan).trim()).movePointRight(2).longValueExact();
        } catch (RuntimeException e) {
            return -1;
        }
    }

    static String yuan(long cents) {
        return BigDecimal.valueOf(cents, 2).toPlainString();
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> r = new LinkedHashMap<String, Object>();
        for (int k = 0; k < kv.length; k += 2) r.put((String) kv[k], kv[k + 1]);
        return r;
    }

    static int nextId(Map<Integer, ?> table) {
        return table.isEmpty() ? 1 : ((TreeMap<Integer, ?>) table).lastKey() + 1;
    }

    // ---- lookups and changes ----

    /** The user a token belongs to, or null. */
    public Map<String, Object> user(String token) {
        Integer uid = token == null ? null : tokens.get(token);
        return uid == null ? null : users.get(uid);
    }

    /** Finds or makes the user with this phone (the login). */
    public Map<String, Object> login(String phone) {
        for (Map<String, Object> u : users.values()) if (phone.equals(u.get("phone"))) return u;
        int uid = users.isEmpty() ? 10001 : nextId(users);
        String token = Long.toHexString(Double.doubleToLongBits(Math.random())) + Long.toHexString(System.nanoTime());
        String tail = phone.length() > 4 ? phone.substring(phone.length() - 4) : phone;
        Map<String, Object> u = m("uid", uid, "phone", phone, "token", token, "nickname", "用户" + tail,
                "avatar", "http://media.example/seed/u" + uid + ".png", "signature", "", "sex", "",
                "bg", "http://media.example/seed/u" + uid + "-bg.png", "money", 0L);
        users.put(uid, u);
        tokens.put(token, uid);
        return u;
    }

    public long money(int uid) {
        Map<String, Object> u = users.get(uid);
        return u == null ? 0 : ((Number) u.get("money")).longValue();
    }

    public void credit(int uid, long cents) {
        Map<String, Object> u = users.get(uid);
        if (u != null) u.put("money", money(uid) + cents);
    }

    /** Toggles a shop follow; true when now followed. */
    public boolean toggleFollow(int uid, int sid) {
        return toggle(follows, uid + ":" + sid);
    }

    static boolean toggle(Set<String> set, String key) {
        if (set.remove(key)) return false;
        set.add(key);
        return true;
    }

    public int followers(int sid) {
        int n = 0;
        for (String f : follows) if (f.endsWith(":" + sid)) n++;
        return n;
    }

    public int count(Set<String> set, int target) {
        int n = 0;
        for (String f : set) if (f.endsWith(":" + target)) n++;
        return n;
    }

    public List<Map<String, Object>> commentsOn(String kind, int target) {
        List<Map<String, Object>> r = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> c : comments) if (kind.equals(c.get("kind")) && i(c.get("target")) == target) r.add(c);
        return r;
    }

    public Map<String, Object> newOrder(String kind, int uid, long total) {
        String oid = String.valueOf(orderSeq.incrementAndGet());
        Map<String, Object> o = m("oid", oid, "kind", kind, "uid", uid, "status", "unpaid", "total", total, "created", now());
        orders.put(oid, o);
        return o;
    }

    /**
     * Marks an order paid (the stand-in's payment confirmation; the app has no callback for it and
     * WeChat Pay can't be had, so only tests call this). Paying credits the shop's owner and
     * makes the bought coupons / the enrolment count. Returns false when unknown or already paid.
     */
    public boolean pay(String oid) {
        synchronized (lock()) {
            return paid(oid);
        }
    }

    private boolean paid(String oid) {
        Map<String, Object> o = orders.get(oid);
        if (o == null || "paid".equals(o.get("status"))) return false;
        o.put("status", "paid");
        o.put("paid", now());
        int uid = i(o.get("uid"));
        String kind = str(o.get("kind"));
        if ("coupon".equals(kind)) {
            for (int k = 0; k < i(o.get("sum")); k++) {
                userCoupons.add(m("id", userCoupons.size() + 1, "uid", uid, "cid", i(o.get("cid")), "sid", i(o.get("sid")),
                        "couponNo", String.format("%06d%06d", i(o.get("cid")), userCoupons.size() + 1),
                        "status", "0", "usedTime", "", "created", now()));
            }
            Map<String, Object> c = coupons.get(i(o.get("cid")));
            if (c != null) c.put("saleNum", i(c.get("saleNum")) + i(o.get("sum")));
            credit(i(o.get("sid")), ((Number) o.get("total")).longValue());
        } else if ("activity".equals(kind)) {
            for (Map<String, Object> e : enrolments) if (oid.equals(e.get("oid"))) e.put("status", "1");
            Map<String, Object> ev = events.get(i(o.get("aid")));
            if (ev != null) credit(i(ev.get("sid")), ((Number) o.get("total")).longValue());
        } else {
            credit(i(o.get("sid")), ((Number) o.get("real")).longValue());
        }
        return true;
    }

    /** Paid enrolments of an event. */
    public int enrolled(int aid) {
        int n = 0;
        for (Map<String, Object> e : enrolments) if (i(e.get("aid")) == aid && "1".equals(e.get("status"))) n++;
        return n;
    }
}
