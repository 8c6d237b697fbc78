package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static backend.BackendServer.obj;

/**
 * Stand-in for the backend's market: products per app id and Fx group, prices moving by a random
 * walk, minute and day bars kept from that walk (with a back-history made by the same walk at
 * start), K-lines of each period, quotes for the price feed, the self-select list and price alerts.
 */
class Market {

    static final double VOL = 6e-5;      // relative price noise per second
    static final double REVERT = 1e-6;   // pull back to the seed price per second
    static final int HISTORY_DAYS = 60;
    static final int MINUTE_DAYS = 3;
    static final long MIN = 60000L;

    static final class Bar {
        final long t;
        double o, h, l, c;

        Bar(long t, double p) {
            this.t = t;
            o = h = l = c = p;
        }

        void add(double p) {
            h = Math.max(h, p);
            l = Math.min(l, p);
            c = p;
        }
    }

    static final class Product {
        String id, code, name, appId, appName = "", tmp = "", timespan = "", amountText = "", unit = "";
        int decimals;
        double base, price;
        boolean fx;
        long updateMs, dayEnd;
        final ArrayDeque<Bar> minutes = new ArrayDeque<>();
        final List<Bar> days = new ArrayList<>();
        final List<Goods> goods = new ArrayList<>();

        double round(double v) {
            return BigDecimal.valueOf(v).setScale(decimals, RoundingMode.HALF_UP).doubleValue();
        }

        String text(double v) {
            return BigDecimal.valueOf(v).setScale(decimals, RoundingMode.HALF_UP).toPlainString();
        }

        double last() {
            return round(price);
        }

        Bar today() {
            return days.get(days.size() - 1);
        }

        double lastClose() {
            return round(days.size() > 1 ? days.get(days.size() - 2).c : today().o);
        }
    }

    static final class Goods {
        String id, goodsId, remark;
        Product p;
        double unitPrice, k, fee, deferred;
        int maxBuy = 10, maxStop = 90, maxTarget = 300;
    }

    private final BackendServer srv;
    private final ZoneId zone = ZoneId.systemDefault();
    final Map<String, Product> byCode = new LinkedHashMap<>();
    final Map<String, Goods> goodsById = new LinkedHashMap<>();
    private final Map<String, List<Product>> byApp = new LinkedHashMap<>();
    private final List<Map<String, Object>> apps = new ArrayList<>();
    private int nextRemind = 1;

    Market(BackendServer srv) {
        this.srv = srv;
        int id = 1;
        for (JsonElement ae : srv.seed.getAsJsonArray("apps")) {
            JsonObject a = ae.getAsJsonObject();
            String appId = a.get("app_id").getAsString();
            apps.add(obj("app_id", appId, "name", a.get("name").getAsString()));
            for (JsonElement pe : a.getAsJsonArray("products")) {
                JsonObject o = pe.getAsJsonObject();
                Product p = product(id++, o.get("pro_code").getAsString(), o.get("pro_name").getAsString(), appId,
                        o.get("price").getAsDouble(), o.get("decimals").getAsInt(), false);
                p.appName = a.get("name").getAsString();
                p.timespan = a.get("open_timespan").getAsString();
                p.tmp = o.get("tmp").getAsString();
                p.amountText = o.get("pro_amount").getAsString();
                p.unit = o.get("pro_unit").getAsString();
                double kRatio = o.get("k_ratio").getAsDouble();
                for (JsonElement ue : srv.seed.getAsJsonArray("goods_units")) {
                    Goods g = new Goods();
                    g.p = p;
                    g.unitPrice = ue.getAsDouble();
                    g.id = String.valueOf(goodsById.size() + 1);
                    g.goodsId = p.code + "_" + (int) g.unitPrice;
                    g.k = BackendServer.r2(g.unitPrice * kRatio);
                    g.fee = BackendServer.r2(g.unitPrice * 0.06);
                    g.deferred = BackendServer.r2(g.unitPrice * 0.01);
                    g.remark = "每手" + p.amountText + p.unit;
                    p.goods.add(g);
                    goodsById.put(g.goodsId, g);
                }
            }
        }
        for (JsonElement ge : srv.seed.getAsJsonArray("fx")) {
            JsonObject a = ge.getAsJsonObject();
            for (JsonElement pe : a.getAsJsonArray("products")) {
                JsonObject o = pe.getAsJsonObject();
                Product p = product(id++, o.get("code").getAsString(), o.get("name").getAsString(),
                        a.get("app_id").getAsString(), o.get("price").getAsDouble(), o.get("decimals").getAsInt(), true);
                p.appName = p.appId;
            }
        }
        seedHistory(System.currentTimeMillis());
    }

    private Product product(int id, String code, String name, String appId, double price, int decimals, boolean fx) {
        Product p = new Product();
        p.id = String.valueOf(id);
        p.code = code;
        p.name = name;
        p.appId = appId;
        p.base = price;
        p.price = price;
        p.decimals = decimals;
        p.fx = fx;
        byCode.put(code, p);
        byApp.computeIfAbsent(appId, k -> new ArrayList<>()).add(p);
        return p;
    }

    void register(Map<String, BackendServer.Api> m) {
        // the self-select group (app id "0") comes last: the trade tab takes entry [0] as its app
        m.put("appList", r -> {
            List<Map<String, Object>> l = new ArrayList<>(apps);
            l.add(obj("app_id", "0", "name", "自选"));
            return BackendServer.list(l);
        });
        m.put("goodsList", r -> {
            String app = r.appId();
            List<Map<String, Object>> list = new ArrayList<>();
            if ("-1".equals(app) || "-2".equals(app)) {
                // hot products (-1) and the novice-ticket groups (-2): the first product of each app;
                // every one has a goods item of unit price 100
                for (Map<String, Object> a : apps) {
                    list.add(group(byApp.get((String) a.get("app_id")).get(0)));
                }
            } else {
                list = groups(app);
            }
            return BackendServer.list(list);
        });
        m.put("marketList", r -> {
            if ("0".equals(r.appId())) {
                return BackendServer.list(selfSelect(r.user()));
            }
            return BackendServer.list(groups(r.appId()));
        });
        m.put("goodsInfo", r -> group(find(r.s("pro_code"))));
        m.put("proSetList", r -> BackendServer.list(selfSelect(r.user())));
        m.put("proSet", r -> {
            Accounts.User u = r.user();
            String codes = r.any("pro_codes", "list");
            if (!codes.isEmpty()) {
                // the whole list at once: a JSON array or comma-separated codes
                List<String> next = new ArrayList<>();
                for (String c : codes.replaceAll("[\\[\\]\"\\s]", "").split(",")) {
                    if (!c.isEmpty()) {
                        next.add(find(c).code);
                    }
                }
                u.myPros.clear();
                u.myPros.addAll(next);
            } else {
                String code = find(r.s("pro_code")).code;
                String type = r.s("type", "1");
                if ("0".equals(type) || "-1".equals(type) || "2".equals(type)) {
                    u.myPros.remove(code);
                } else {
                    u.myPros.add(code);
                }
            }
            r.message = "设置成功";
            return BackendServer.list(new ArrayList<>(u.myPros));
        });
        m.put("kLine", r -> {
            Goods g = goodsById.get(r.s("goods_id"));
            if (g == null) {
                throw new BackendServer.ApiError(BackendServer.NOT_FOUND, "商品不存在");
            }
            int type = r.i("type", 99);
            int minutes = type == 99 ? 1 : type == 2 ? 5 : type == 3 ? 15 : type == 4 ? 30 : type == 5 ? 60 : type == 8 ? 1440 : -1;
            if (minutes < 0) {
                throw new BackendServer.ApiError(BackendServer.ERROR, "不支持的K线类型");
            }
            return BackendServer.list(kline(g.p, minutes, minutes == 1));
        });
        m.put("fxKLine", r -> {
            Product p = find(r.any("pro_code", "code"));
            String period = r.s("period", "min1");
            int minutes = "day".equals(period) ? 1440 : period.startsWith("min") ? parseInt(period.substring(3)) : -1;
            if (minutes != 1 && minutes != 5 && minutes != 15 && minutes != 30 && minutes != 60 && minutes != 1440) {
                throw new BackendServer.ApiError(BackendServer.ERROR, "不支持的K线周期");
            }
            return BackendServer.list(kline(p, minutes, false));
        });
        m.put("marketRemind", r -> {
            Accounts.User u = r.user();
            String code = r.s("pro_code");
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> x : u.reminds) {
                if (code.isEmpty() || code.equals(x.get("pro_code"))) {
                    list.add(x);
                }
            }
            return BackendServer.list(list);
        });
        m.put("addEditRemind", r -> {
            Accounts.User u = r.user();
            Product p = find(r.s("pro_code"));
            double price = r.d("price", 0);
            if (price <= 0) {
                throw new BackendServer.ApiError(BackendServer.ERROR, "请输入正确的提醒价格");
            }
            Map<String, Object> x = remind(u, r.s("id"));
            if (x == null) {
                x = obj("id", String.valueOf(nextRemind++));
                u.reminds.add(x);
            }
            x.put("pro_code", p.code);
            x.put("type", r.s("type", "1"));
            x.put("price", p.text(price));
            r.message = "设置成功";
            return x;
        });
        m.put("delRemind", r -> {
            Accounts.User u = r.user();
            Map<String, Object> x = remind(u, r.s("id"));
            if (x == null) {
                throw new BackendServer.ApiError(BackendServer.NOT_FOUND, "提醒不存在");
            }
            u.reminds.remove(x);
            r.message = "删除成功";
            return null;
        });
    }

    // ---- the walk ----

    private double step(Product p, double seconds) {
        return p.price + p.price * VOL * Math.sqrt(seconds) * srv.random.nextGaussian() + (p.base - p.price) * REVERT * seconds;
    }

    /** Writes a price at time t into the minute bar (when kept) and the day bar. */
    private void apply(Product p, long t, boolean keepMinute) {
        double v = p.price;
        if (keepMinute) {
            long m = t / MIN * MIN;
            Bar last = p.minutes.peekLast();
            if (last == null || last.t != m) {
                p.minutes.add(new Bar(m, v));
                while (p.minutes.size() > MINUTE_DAYS * 1440) {
                    p.minutes.pollFirst();
                }
            } else {
                last.add(v);
            }
        }
        if (p.days.isEmpty() || t >= p.dayEnd) {
            LocalDate d = Instant.ofEpochMilli(t).atZone(zone).toLocalDate();
            p.days.add(new Bar(d.atStartOfDay(zone).toInstant().toEpochMilli(), v));
            p.dayEnd = d.plusDays(1).atStartOfDay(zone).toInstant().toEpochMilli();
            if (p.days.size() > HISTORY_DAYS + 10) {
                p.days.remove(0);
            }
        } else {
            p.today().add(v);
        }
        p.updateMs = t;
    }

    /** Back-history from the same walk: one step a minute for old days, four for the kept minutes. */
    private void seedHistory(long now) {
        long current = now / MIN * MIN;
        long keepFrom = current - MINUTE_DAYS * Accounts.DAY;
        for (Product p : byCode.values()) {
            for (long t = current - HISTORY_DAYS * Accounts.DAY; t < current; t += MIN) {
                boolean keep = t >= keepFrom;
                int steps = keep ? 4 : 1;
                for (int s = 0; s < steps; s++) {
                    p.price = step(p, 60.0 / steps);
                    apply(p, t + s * (MIN / steps), keep);
                }
            }
            apply(p, now, true);
        }
    }

    void tick(long now) {
        for (Product p : byCode.values()) {
            p.price = step(p, 1);
            apply(p, now, true);
        }
    }

    // ---- replies ----

    Product find(String code) throws BackendServer.ApiError {
        Product p = byCode.get(code);
        if (p == null) {
            throw new BackendServer.ApiError(BackendServer.NOT_FOUND, "商品不存在");
        }
        return p;
    }

    /** The feed line: quotes of every non-Fx product. */
    List<Map<String, Object>> feedQuotes() {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Product p : byCode.values()) {
            if (!p.fx) {
                list.add(obj("pro_code", p.code, "latest_price", p.last(), "price_beginning", p.round(p.today().o),
                        "price_end_lastday", p.lastClose(), "high_price", p.round(p.today().h),
                        "lowwest_price", p.round(p.today().l), "during_type", 1, "update_time", BackendServer.secs(p.updateMs)));
            }
        }
        return list;
    }

    Map<String, Object> group(Product p) {
        List<Map<String, Object>> goods = new ArrayList<>();
        for (Goods g : p.goods) {
            goods.add(obj("id", g.id, "goods_id", g.goodsId, "pro_name", p.name, "unit_price", g.unitPrice,
                    "max_buy", g.maxBuy, "max_stop_loss", g.maxStop, "max_target_profit", g.maxTarget,
                    "trade_free", g.fee, "k_amount", g.k, "deferred", g.deferred, "remark", g.remark));
        }
        int up = srv.trading.upShare(p.code);
        return obj("id", p.id, "pro_code", p.code, "pro_name", p.name, "app_id", p.appId, "app_name", p.appName,
                "tmp", p.tmp, "open_timespan", p.timespan, "goods_list", goods, "latest_price", p.last(), "last", p.last(),
                "price_beginning", p.round(p.today().o), "price_end_lastday", p.lastClose(),
                "high_price", p.round(p.today().h), "lowwest_price", p.round(p.today().l), "during_type", 1,
                "update_time", BackendServer.secs(p.updateMs),
                "tread", obj("z_l", String.valueOf(up), "d_l", String.valueOf(100 - up)));
    }

    private List<Map<String, Object>> groups(String appId) {
        List<Map<String, Object>> list = new ArrayList<>();
        List<Product> ps = byApp.get(appId);
        if (ps != null) {
            for (Product p : ps) {
                if (!p.fx) {
                    list.add(group(p));
                }
            }
        }
        return list;
    }

    private List<Map<String, Object>> selfSelect(Accounts.User u) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (String code : u.myPros) {
            list.add(group(byCode.get(code)));
        }
        return list;
    }

    List<String> defaultSelfSelect() {
        List<String> codes = new ArrayList<>();
        for (Map<String, Object> a : apps.subList(0, Math.min(3, apps.size()))) {
            codes.add(byApp.get((String) a.get("app_id")).get(0).code);
        }
        return codes;
    }

    List<String> goodsIdsPriced(double unitPrice) {
        List<String> ids = new ArrayList<>();
        for (Goods g : goodsById.values()) {
            if (Math.abs(g.unitPrice - unitPrice) < 1e-9) {
                ids.add(g.goodsId);
            }
        }
        return ids;
    }

    /**
     * Bars of a period: 1 minute (the last 240, times as "HH:mm" when hhmm, else epoch ms), 5 to 60
     * minutes built from the minute bars, or days (1440); at most 150 bars, times in epoch ms.
     */
    private List<Map<String, Object>> kline(Product p, int minutes, boolean hhmm) {
        List<Bar> bars = new ArrayList<>();
        if (minutes == 1440) {
            bars.addAll(p.days);
        } else {
            long span = minutes * MIN;
            Bar cur = null;
            for (Bar b : p.minutes) {
                long t = b.t / span * span;
                if (cur == null || cur.t != t) {
                    cur = new Bar(t, b.o);
                    bars.add(cur);
                }
                cur.add(b.h);
                cur.add(b.l);
                cur.c = b.c;
            }
        }
        int keep = minutes == 1 ? 240 : 150;
        List<Map<String, Object>> list = new ArrayList<>();
        SimpleDateFormat f = new SimpleDateFormat("HH:mm");
        for (Bar b : bars.subList(Math.max(0, bars.size() - keep), bars.size())) {
            list.add(obj("time", hhmm ? f.format(new Date(b.t)) : String.valueOf(b.t), "now", p.text(b.c),
                    "open", p.text(b.o), "high", p.text(b.h), "low", p.text(b.l), "close", p.text(b.c)));
        }
        return list;
    }

    /** GET fx/market?app_id= (the group's quotes) and fx/price?app_id=&code= (one product). */
    Object fx(String name, Map<String, String> q) {
        if ("market".equals(name)) {
            List<Map<String, Object>> list = new ArrayList<>();
            List<Product> ps = byApp.get(q.get("app_id"));
            if (ps != null) {
                for (Product p : ps) {
                    list.add(obj("code", p.code, "name", p.name, "high", p.round(p.today().h), "low", p.round(p.today().l),
                            "open", p.round(p.today().o), "lastClose", p.lastClose(), "sell", p.last(), "last", p.last(),
                            "quoteTime", BackendServer.secs(p.updateMs)));
                }
            }
            return BackendServer.list(list);
        }
        if ("price".equals(name)) {
            Product p = byCode.get(q.get("code"));
            if (p == null) {
                return null;
            }
            return obj("pro_code", p.code, "pro_name", p.name, "app_id", p.appId, "latest_price", p.last(), "last", p.last(),
                    "price_beginning", p.round(p.today().o), "price_end_lastday", p.lastClose(),
                    "high_price", p.round(p.today().h), "lowwest_price", p.round(p.today().l), "during_type", 1,
                    "update_time", BackendServer.secs(p.updateMs));
        }
        return null;
    }

    private static Map<String, Object> remind(Accounts.User u, String id) {
        for (Map<String, Object> x : u.reminds) {
            if (x.get("id").equals(id)) {
                return x;
            }
        }
        return null;
    }

    private static int parseInt(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
