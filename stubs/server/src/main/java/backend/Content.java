/*
 * Builds in-memory news, posts and nested replies from the seed JSON, dating each item back from
 * the current time, and serves them through the handlers that register puts into the action map.
 * These handlers read seed data and change the held state: votes, store exchange counts, likes,
 * follows, posts and replies. Posts, replies and upload keys all take their numbers from one
 * nextId counter. Post and reply text stays as unpadded Base64 and is decoded only for the search
 * counts. Images need a token from invitationQiNiu before upload stores them and invitationSave
 * accepts their keys. For seed_ keys, file builds a one-colour PNG on first request.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import static backend.BackendServer.obj;

/**
 * Stand-in for the backend's content and community: banners, news and votes, notices, the profit
 * board, tasks' quiz, the points store, posts with replies, likes and follows, image upload and
 * the uploaded files, and the web pages the app opens.
 */
class Content {

    static final class News {
        JsonObject o;
        long time, voteEnd;
        int up, down;
        final Map<String, String> votes = new HashMap<>();
    }

    static final class Post {
        String id, content;
        Accounts.User u;
        long time;
        final List<String> imgs = new ArrayList<>();
        final Set<String> likes = new LinkedHashSet<>();
        final List<Reply> replies = new ArrayList<>();
    }

    static final class Reply {
        String id, text, toName = "";
        Accounts.User u;
        long time;
        final List<Reply> answers = new ArrayList<>();
    }

    private final BackendServer srv;
    private final JsonObject seed;
    private final List<News> news = new ArrayList<>();
    private final List<Post> posts = new ArrayList<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, String> uploadTokens = new HashMap<>(); // token -> uid
    private final Map<String, Integer> exchanged = new HashMap<>();
    private int nextId = 1;

    Content(BackendServer srv) {
        this.srv = srv;
        this.seed = srv.seed;
        long now = System.currentTimeMillis();
        for (JsonElement e : seed.getAsJsonArray("news")) {
            News n = new News();
            n.o = e.getAsJsonObject();
            n.time = now - n.o.get("minutes_ago").getAsLong() * 60000;
            n.voteEnd = n.o.has("vote_minutes") ? n.time + n.o.get("vote_minutes").getAsLong() * 60000 : 0;
            n.up = n.o.has("up") ? n.o.get("up").getAsInt() : 0;
            n.down = n.o.has("down") ? n.o.get("down").getAsInt() : 0;
            news.add(n);
        }
        Map<String, Accounts.User> users = srv.accounts.users;
        for (JsonElement e : seed.getAsJsonArray("posts")) {
            JsonObject o = e.getAsJsonObject();
            Post p = new Post();
            p.id = String.valueOf(nextId++);
            p.u = users.get(o.get("uid").getAsString());
            p.time = now - o.get("minutes_ago").getAsLong() * 60000;
            p.content = b64(o.get("text").getAsString());
            for (JsonElement l : o.getAsJsonArray("likes")) {
                p.likes.add(l.getAsString());
            }
            for (JsonElement re : o.getAsJsonArray("replies")) {
                JsonObject ro = re.getAsJsonObject();
                Reply r = reply(users.get(ro.get("uid").getAsString()), b64(ro.get("text").getAsString()), p.time + 60000);
                if (ro.has("answers")) {
                    for (JsonElement ae : ro.getAsJsonArray("answers")) {
                        JsonObject ao = ae.getAsJsonObject();
                        Reply a = reply(users.get(ao.get("uid").getAsString()), b64(ao.get("text").getAsString()), r.time + 60000);
                        a.toName = r.u.nickname;
                        r.answers.add(a);
                    }
                }
                p.replies.add(r);
            }
            posts.add(0, p);
        }
        posts.sort((a, b) -> Long.compare(b.time, a.time));
    }

    private Reply reply(Accounts.User u, String text, long time) {
        Reply r = new Reply();
        r.id = String.valueOf(nextId++);
        r.u = u;
        r.text = text;
        r.time = time;
        return r;
    }

    void register(Map<String, BackendServer.Api> m) {
        m.put("imageList", r -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (JsonElement e : seed.getAsJsonArray("banners")) {
                JsonObject o = e.getAsJsonObject();
                list.add(obj("img", r.base + "files/" + o.get("img").getAsString(), "url", r.base + "page/" + o.get("page").getAsString()));
            }
            return BackendServer.list(list);
        });
        m.put("indexActivity", r -> {
            JsonObject o = seed.getAsJsonObject("index_activity");
            return obj("start_img", r.base + "files/" + o.get("start_img").getAsString(),
                    "s_img", r.base + "files/" + o.get("s_img").getAsString(),
                    "img", r.base + "files/" + o.get("img").getAsString(), "url", r.base + "page/" + o.get("page").getAsString());
        });
        m.put("newsList", r -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (News n : BackendServer.page(news, r.i("page", 1), r.i("page_count", 10))) {
                list.add(news(n, r.user));
            }
            return BackendServer.list(list);
        });
        m.put("vote", r -> {
            Accounts.User u = r.user();
            News n = findNews(r.s("id"));
            String v = r.s("vote");
            if (n.voteEnd == 0) {
                throw new BackendServer.ApiError(BackendServer.ERROR, "该资讯不能投票");
            }
            if (!"1".equals(v) && !"-1".equals(v)) {
                throw new BackendServer.ApiError(BackendServer.ERROR, "请选择看涨或看跌");
            }
            if (System.currentTimeMillis() > n.voteEnd) {
                throw new BackendServer.ApiError(BackendServer.ERROR, "投票已结束");
            }
            if (n.votes.containsKey(u.uid)) {
                throw new BackendServer.ApiError(BackendServer.ERROR, "您已经投过票了");
            }
            n.votes.put(u.uid, v);
            r.message = "投票成功";
            return obj("up_percent", upPercent(n));
        });
        m.put("notice", r -> {
            List<Map<String, Object>> list = new ArrayList<>();
            long now = System.currentTimeMillis();
            for (JsonElement e : seed.getAsJsonArray("notices")) {
                JsonObject o = e.getAsJsonObject();
                list.add(obj("id", o.get("id").getAsString(), "title", o.get("title").getAsString(),
                        "content", o.get("content").getAsString(), "add_time", BackendServer.secs(now - 86400000L * o.get("id").getAsInt())));
            }
            return BackendServer.list(list);
        });
        m.put("profitList", r -> {
            List<Trading.Order> won = new ArrayList<>();
            for (Trading.Order o : srv.trading.closedNewestFirst()) {
                if (o.pl > 0) {
                    won.add(o);
                }
            }
            won.sort((a, b) -> Double.compare(b.pl / b.deposit, a.pl / a.deposit));
            List<Map<String, Object>> list = new ArrayList<>();
            for (Trading.Order o : won.subList(0, Math.min(20, won.size()))) {
                list.add(obj("mobile", Accounts.masked(o.u.mobile), "nickname", o.u.nickname,
                        "lv", String.valueOf(Math.round(o.pl / o.deposit * 100)), "coupon", String.valueOf(o.u.integral),
                        "img", Accounts.img(o.u, r.base), "order", obj("pro_loss", BackendServer.money(o.pl),
                                "trade_type", String.valueOf(o.tradeType), "liqui_type", String.valueOf(o.liquiType),
                                "build_time", BackendServer.time(o.buildTime), "liqui_time", BackendServer.time(o.liquiTime),
                                "pro_name", o.g.p.name, "amount", String.valueOf(o.amount),
                                "build_price", o.g.p.text(o.buildPrice), "liqui_price", o.g.p.text(o.liquiPrice))));
            }
            return BackendServer.list(list);
        });
        m.put("guideLive", r -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Trading.Order o : srv.trading.closedNewestFirst()) {
                if (o.pl > 0 && list.size() < 20) {
                    list.add(obj("user_nickname", o.u.nickname, "pro_name", o.g.p.name, "pro_loss", BackendServer.money(o.pl),
                            "trade_type", o.tradeType, "liqui_type", o.liquiType, "use_ticket", o.useTicket,
                            "amount", String.valueOf(o.amount), "build_price", o.g.p.text(o.buildPrice),
                            "liqui_price", o.g.p.text(o.liquiPrice), "trade_deposit", BackendServer.money(o.deposit),
                            "trade_fee", BackendServer.money(o.fee), "actual_pro_loss", BackendServer.money(o.pl - o.fee),
                            "deferred_money", "0.00", "build_time", BackendServer.time(o.buildTime),
                            "liqui_time", BackendServer.time(o.liquiTime)));
                }
            }
            return obj("live", seed.getAsJsonObject("live"), "profit_broadcast", list);
        });
        m.put("calendarLists", r -> {
            List<Map<String, Object>> list = new ArrayList<>();
            String today = Accounts.day(System.currentTimeMillis());
            for (JsonElement e : seed.getAsJsonArray("calendar")) {
                JsonObject o = e.getAsJsonObject();
                list.add(obj("title", o.get("title").getAsString(), "star", o.get("star").getAsString(),
                        "previous", o.get("previous").getAsString(), "consensus", o.get("consensus").getAsString(),
                        "actual", o.get("actual").getAsString(), "policy_state", o.get("policy_state").getAsInt(),
                        "publish_time", today + " " + o.get("hour").getAsString()));
            }
            return BackendServer.list(list);
        });
        m.put("integralMall", r -> {
            Accounts.User u = r.user();
            List<Map<String, Object>> goods = new ArrayList<>();
            for (JsonElement e : seed.getAsJsonArray("store")) {
                JsonObject o = e.getAsJsonObject();
                String id = o.get("id").getAsString();
                goods.add(obj("id", id, "icon", r.base + "files/" + o.get("icon").getAsString(), "title", o.get("title").getAsString(),
                        "integral", o.get("integral").getAsString(),
                        "exchange_count", String.valueOf(o.get("exchange_count").getAsInt() + exchanged.getOrDefault(id, 0))));
            }
            return obj("user_info", obj("integral", String.valueOf(u.integral)), "goods", goods);
        });
        m.put("integralExchange", r -> {
            Accounts.User u = r.user();
            JsonObject item = null;
            for (JsonElement e : seed.getAsJsonArray("store")) {
                if (e.getAsJsonObject().get("id").getAsString().equals(r.s("id"))) {
                    item = e.getAsJsonObject();
                }
            }
            if (item == null) {
                throw new BackendServer.ApiError(BackendServer.NOT_FOUND, "商品不存在");
            }
            int n = r.i("amount", 1);
            if (n < 1) {
                throw new BackendServer.ApiError(BackendServer.ERROR, "请选择兑换数量");
            }
            int cost = item.get("integral").getAsInt() * n;
            if (u.integral < cost) {
                throw new BackendServer.ApiError(BackendServer.NO_POINTS, "积分不足，还差" + (cost - u.integral) + "积分");
            }
            srv.accounts.addPoints(u, -cost, "兑换" + item.get("title").getAsString() + "×" + n);
            exchanged.merge(item.get("id").getAsString(), n, Integer::sum);
            r.message = "兑换成功，消耗" + cost + "积分";
            return obj("integral", String.valueOf(u.integral));
        });
        m.put("integralDetails", r -> {
            Accounts.User u = r.user();
            String month = r.s("year_month");
            String type = r.s("type");
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> x : Accounts.reversed(u.pointLog)) {
                boolean in = !((String) x.get("integral")).startsWith("-");
                if ((month.isEmpty() || month.equals(x.get("month"))) && (type.isEmpty()
                        || ("1".equals(type) && in) || ("-1".equals(type) && !in))) {
                    list.add(x);
                }
            }
            return BackendServer.list(BackendServer.page(list, r.i("page", 0) + 1, r.i("page_size", 20)));
        });
        m.put("answerIndex", r -> obj("data", seed.getAsJsonArray("quiz")));
        m.put("answerPresent", r -> {
            Accounts.User u = r.user();
            String today = Accounts.day(System.currentTimeMillis());
            if (today.equals(u.quizDay)) {
                throw new BackendServer.ApiError(BackendServer.ERROR, "今天已经领取过答题奖励了");
            }
            u.quizDay = today;
            int reward = seed.get("quiz_reward").getAsInt();
            srv.accounts.addPoints(u, reward, "每日答题");
            r.message = "答题完成，获得" + reward + "积分";
            return obj("integral", String.valueOf(u.integral));
        });
        m.put("aboutUs", r -> obj("content", "<p>" + esc(pages().get("about").getAsString()) + "</p>"));
        m.put("tradeHelp", r -> obj("content", "<p>" + esc(tradeHelp(r.s("type", "1"))) + "</p>"));
        communityApis(m);
    }

    private void communityApis(Map<String, BackendServer.Api> m) {
        m.put("invitationIndex", r -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Post p : BackendServer.page(posts, Math.max(1, r.i("offset", 1)), 10)) {
                list.add(post(p, r));
            }
            return BackendServer.list(list);
        });
        m.put("invitationAllReply", r -> {
            Post p = findPost(r.s("in_id"));
            List<Map<String, Object>> list = new ArrayList<>();
            for (Reply x : p.replies) {
                List<Map<String, Object>> two = new ArrayList<>();
                for (Reply a : x.answers) {
                    two.add(obj("id", a.id, "nickname", a.u.nickname, "pid", a.toName, "reply", a.text));
                }
                list.add(obj("id", x.id, "img", Accounts.img(x.u, r.base), "nickname", x.u.nickname,
                        "reply_time", BackendServer.secs(x.time), "reply", x.text, "two_reply", two));
            }
            return obj("count", String.valueOf(p.replies.size()), "reply", list);
        });
        m.put("invitationUserReply", r -> {
            Accounts.User u = r.user();
            Post p = findPost(r.s("in_id"));
            String text = text(r.s("content"));
            if (text.isEmpty()) {
                throw new BackendServer.ApiError(BackendServer.ERROR, "请输入评论内容");
            }
            Reply x = reply(u, text, System.currentTimeMillis());
            String pid = r.s("pid", "0");
            if ("0".equals(pid) || pid.isEmpty()) {
                p.replies.add(x);
            } else {
                Reply parent = null;
                for (Reply top : p.replies) {
                    if (top.id.equals(pid)) {
                        parent = top;
                        x.toName = top.u.nickname;
                    }
                    for (Reply a : top.answers) {
                        if (a.id.equals(pid)) {
                            parent = top;
                            x.toName = a.u.nickname;
                        }
                    }
                }
                if (parent == null) {
                    throw new BackendServer.ApiError(BackendServer.NOT_FOUND, "评论不存在");
                }
                parent.answers.add(x);
            }
            r.message = "评论成功";
            return obj("id", x.id);
        });
        m.put("invitationIslike", r -> {
            Accounts.User u = r.user();
            Post p = findPost(r.s("id"));
            if (!p.likes.remove(u.uid)) {
                p.likes.add(u.uid);
            }
            return obj("is_like", String.valueOf(p.likes.size()), "in_like", p.likes.contains(u.uid) ? 1 : 0);
        });
        m.put("invitationIsAttention", r -> {
            Accounts.User u = r.user();
            String aid = r.s("aid");
            if (aid.equals(u.uid)) {
                throw new BackendServer.ApiError(BackendServer.ERROR, "不能关注自己");
            }
            if (!srv.accounts.users.containsKey(aid)) {
                throw new BackendServer.ApiError(BackendServer.NOT_FOUND, "用户不存在");
            }
            if (!u.follows.remove(aid)) {
                u.follows.add(aid);
            }
            return obj("attention", u.follows.contains(aid) ? 1 : 0);
        });
        m.put("invitationOauth", r -> {
            r.user();
            return null;
        });
        m.put("invitationQiNiu", r -> {
            Accounts.User u = r.user();
            int n = Math.max(1, Math.min(9, r.i("num", 1)));
            String token = UUID.randomUUID().toString().replace("-", "");
            uploadTokens.put(token, u.uid);
            List<String> keys = new ArrayList<>();
            for (int i = 0; i < n; i++) {
                keys.add("u" + u.uid + "_" + System.currentTimeMillis() + "_" + (nextId++) + ".jpg");
            }
            return obj("token", token, "imgname", keys);
        });
        m.put("invitationSave", r -> {
            Accounts.User u = r.user();
            Post p = new Post();
            p.content = text(r.s("content"));
            if (r.has("img") && !r.s("img").trim().isEmpty()) {
                JsonElement parsed;
                try {
                    parsed = JsonParser.parseString(r.s("img"));
                } catch (RuntimeException e) {
                    throw new BackendServer.ApiError(BackendServer.ERROR, "图片参数有误");
                }
                JsonArray keys = parsed.isJsonArray() ? parsed.getAsJsonArray() : new JsonArray();
                for (JsonElement k : keys) {
                    if (!files.containsKey(k.getAsString())) {
                        throw new BackendServer.ApiError(BackendServer.ERROR, "图片未上传完成，请重试");
                    }
                    p.imgs.add(k.getAsString());
                }
            }
            if (p.content.isEmpty() && p.imgs.isEmpty()) {
                throw new BackendServer.ApiError(BackendServer.ERROR, "请输入帖子内容");
            }
            p.id = String.valueOf(nextId++);
            p.u = u;
            p.time = System.currentTimeMillis();
            posts.add(0, p);
            r.message = "发帖成功";
            return obj("id", p.id);
        });
        m.put("invitationSearchSum", r -> {
            List<String> names = new ArrayList<>();
            for (JsonElement e : seed.getAsJsonArray("news")) {
                String name = e.getAsJsonObject().get("pro_name").getAsString();
                if (!names.contains(name)) {
                    names.add(name);
                }
            }
            List<Map<String, Object>> list = new ArrayList<>();
            for (String name : names) {
                int sum = 0;
                for (Post p : posts) {
                    sum += plain(p.content).contains(name) ? 1 : 0;
                }
                for (News n : news) {
                    sum += (n.o.get("title").getAsString() + n.o.get("description").getAsString()).contains(name) ? 1 : 0;
                }
                list.add(obj("pro_name", name, "search_sum", sum));
            }
            list.sort((a, b) -> (Integer) b.get("search_sum") - (Integer) a.get("search_sum"));
            return BackendServer.list(list);
        });
        m.put("invitationAttention", r -> {
            Accounts.User u = r.user();
            List<Map<String, Object>> list = new ArrayList<>();
            for (String uid : u.follows) {
                Accounts.User f = srv.accounts.users.get(uid);
                list.add(obj("uid", f.uid, "img", Accounts.img(f, r.base), "nickname", f.nickname));
            }
            return BackendServer.list(list);
        });
    }

    // ---- replies ----

    private Map<String, Object> news(News n, Accounts.User viewer) {
        JsonObject o = n.o;
        long left = n.voteEnd == 0 ? 0 : Math.max(0, (n.voteEnd - System.currentTimeMillis()) / 1000);
        String vote = viewer == null ? null : n.votes.get(viewer.uid);
        return obj("id", o.get("id").getAsString(), "data_type", o.get("data_type").getAsString(),
                "title", o.get("title").getAsString(), "pro_name", o.get("pro_name").getAsString(),
                "tag", o.get("tag").getAsString(), "description", o.get("description").getAsString(),
                "add_name", o.get("add_name").getAsString(), "add_time", BackendServer.secs(n.time),
                "deadline", String.valueOf(left), "up_percent", upPercent(n), "vote", vote == null ? "0" : vote);
    }

    private static int upPercent(News n) {
        int up = n.up, all = n.up + n.down;
        for (String v : n.votes.values()) {
            up += "1".equals(v) ? 1 : 0;
            all++;
        }
        return all == 0 ? 50 : Math.round(100f * up / all);
    }

    private News findNews(String id) throws BackendServer.ApiError {
        for (News n : news) {
            if (n.o.get("id").getAsString().equals(id)) {
                return n;
            }
        }
        throw new BackendServer.ApiError(BackendServer.NOT_FOUND, "资讯不存在");
    }

    private Map<String, Object> post(Post p, BackendServer.Req r) {
        List<String> imgs = new ArrayList<>();
        for (String k : p.imgs) {
            imgs.add(r.base + "files/" + k);
        }
        List<Map<String, Object>> replies = new ArrayList<>();
        for (Reply x : p.replies.subList(0, Math.min(3, p.replies.size()))) {
            replies.add(obj("nickname", x.u.nickname, "reply", x.text));
        }
        Accounts.User v = r.user;
        return obj("data", obj("id", p.id, "uid", p.u.uid, "image", Accounts.img(p.u, r.base), "nickname", p.u.nickname,
                        "add_time", BackendServer.secs(p.time), "content", p.content),
                "attention", v != null && v.follows.contains(p.u.uid) ? 1 : 0,
                "is_like", String.valueOf(p.likes.size()), "in_like", v != null && p.likes.contains(v.uid) ? 1 : 0,
                "img", imgs, "count", String.valueOf(p.replies.size()), "reply", replies);
    }

    private Post findPost(String id) throws BackendServer.ApiError {
        for (Post p : posts) {
            if (p.id.equals(id)) {
                return p;
            }
        }
        throw new BackendServer.ApiError(BackendServer.NOT_FOUND, "帖子不存在");
    }

    /** Text the app sends: Base64 without padding, "+" written as %2B, maybe with line breaks. */
    private static String text(String sent) throws BackendServer.ApiError {
        String t = sent.replace("%2B", "+").replaceAll("\\s", "");
        try {
            Base64.getDecoder().decode(t);
        } catch (IllegalArgumentException e) {
            throw new BackendServer.ApiError(BackendServer.ERROR, "内容格式有误");
        }
        return t;
    }

    static String b64(String s) {
        return Base64.getEncoder().withoutPadding().encodeToString(s.getBytes(StandardCharsets.UTF_8));
    }

    private static String plain(String b64) {
        return new String(Base64.getDecoder().decode(b64), StandardCharsets.UTF_8);
    }

    // ---- uploads and files ----

    /** The upload address: raw bytes under a key, with a token from invitationQiNiu. */
    boolean upload(String key, String token, byte[] body) {
        if (key == null || token == null || !uploadTokens.containsKey(token) || !key.matches("[A-Za-z0-9_.-]{1,100}")
                || body.length == 0) {
            return false;
        }
        files.put(key, body);
        return true;
    }

    /** An uploaded file, or a one-colour placeholder picture for the seed's image keys. */
    byte[] file(String key) {
        byte[] f = files.get(key);
        if (f == null && key.startsWith("seed_") && key.endsWith(".png")) {
            f = png(240, 140, 0x406080 + (key.hashCode() & 0x3f3f3f));
            files.put(key, f);
        }
        return f;
    }

    static String mime(byte[] f) {
        if (f.length > 3 && (f[0] & 0xff) == 0x89 && f[1] == 'P') {
            return "image/png";
        }
        if (f.length > 2 && (f[0] & 0xff) == 0xff && (f[1] & 0xff) == 0xd8) {
            return "image/jpeg";
        }
        if (f.length > 3 && f[0] == 'G' && f[1] == 'I' && f[2] == 'F') {
            return "image/gif";
        }
        return "application/octet-stream";
    }

    private static byte[] png(int w, int h, int rgb) {
        try {
            byte[] raw = new byte[h * (1 + 3 * w)];
            for (int y = 0, i = 0; y < h; y++) {
                raw[i++] = 0;
                for (int x = 0; x < w; x++) {
                    raw[i++] = (byte) (rgb >> 16);
                    raw[i++] = (byte) (rgb >> 8);
                    raw[i++] = (byte) rgb;
                }
            }
            ByteArrayOutputStream z = new ByteArrayOutputStream();
            try (DeflaterOutputStream d = new DeflaterOutputStream(z)) {
                d.write(raw);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
            chunk(out, "IHDR", new byte[]{0, 0, (byte) (w >> 8), (byte) w, 0, 0, (byte) (h >> 8), (byte) h, 8, 2, 0, 0, 0});
            chunk(out, "IDAT", z.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.write(int4(data.length));
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.write(int4((int) crc.getValue()));
    }

    private static byte[] int4(int v) {
        return new byte[]{(byte) (v >> 24), (byte) (v >> 16), (byte) (v >> 8), (byte) v};
    }

    // ---- web pages ----

    private JsonObject pages() {
        return seed.getAsJsonObject("pages");
    }

    private String tradeHelp(String type) {
        JsonElement t = pages().getAsJsonObject("trade_help").get(type);
        return t == null ? pages().getAsJsonObject("trade_help").get("1").getAsString() : t.getAsString();
    }

    /** GET api/tradeHelp?type=..&app_id=..: the help text, with the trading hours of the app. */
    String tradeHelpPage(Map<String, String> q) {
        String type = q.getOrDefault("type", "1");
        StringBuilder b = new StringBuilder("<p>" + esc(tradeHelp(type)) + "</p>");
        synchronized (srv.lock) {
            for (Market.Product p : srv.market.byCode.values()) {
                if (!p.fx && p.appId.equals(q.get("app_id")) && b.indexOf(p.appName) < 0) {
                    b.append("<p>").append(esc(p.appName)).append("：").append(esc(p.timespan)).append("</p>");
                }
            }
        }
        String[] titles = {"交易规则", "交易规则", "交易时间", "费用说明", "提现问题"};
        int t = "1234".contains(type) && type.length() == 1 ? Integer.parseInt(type) : 1;
        return html(titles[t], b.toString());
    }

    /** The pages under page/: about, service, faq, agreement, hang_des, remind_des, guess, perfect, news, share, invite. */
    String page(String name, Map<String, String> q, String base) {
        JsonObject pg = pages();
        switch (name) {
            case "about":
                return html("关于我们", "<p>" + esc(pg.get("about").getAsString()) + "</p>");
            case "service":
                return html("在线客服", "<p>" + esc(pg.get("service").getAsString()) + "</p>");
            case "agreement":
                return html("用户协议", "<p>" + esc(pg.get("agreement").getAsString()) + "</p>");
            case "hang_des":
                return html("挂单说明", "<p>" + esc(pg.get("hang_des").getAsString()) + "</p>");
            case "remind_des":
                return html("功能说明", "<p>" + esc(pg.get("remind_des").getAsString()) + "</p>");
            case "faq": {
                StringBuilder b = new StringBuilder();
                for (JsonElement e : pg.getAsJsonArray("faq")) {
                    JsonArray qa = e.getAsJsonArray();
                    b.append("<h4>").append(esc(qa.get(0).getAsString())).append("</h4><p>")
                            .append(esc(qa.get(1).getAsString())).append("</p>");
                }
                b.append(button("去交易", "directToTrade"));
                return html("新手学堂", b.toString());
            }
            case "guess": {
                StringBuilder b = new StringBuilder("<p>猜一猜下一分钟的涨跌，去交易验证你的判断。</p><ul>");
                synchronized (srv.lock) {
                    for (Market.Product p : srv.market.byCode.values()) {
                        if (!p.fx && p.goods.size() > 0 && b.indexOf(p.appName) < 0) {
                            b.append("<li>").append(esc(p.appName)).append(" ").append(esc(p.name)).append("：")
                                    .append(p.text(p.last())).append("</li>");
                        }
                    }
                }
                b.append("</ul>").append(button("去交易", "directToTrade"));
                return html("猜涨跌", b.toString());
            }
            case "perfect": {
                Accounts.User u;
                synchronized (srv.lock) {
                    u = srv.accounts.users.get(q.getOrDefault("user_id", ""));
                }
                String body = u == null ? "<p>请先登录。</p>"
                        : "<p>昵称：" + esc(u.nickname) + "</p><p>头像：" + (u.img.isEmpty() ? "未设置" : "已设置")
                        + "</p><p>" + (u.profileDone ? "资料已完善。" : "在“设置”中修改昵称或上传头像即可完成资料。") + "</p>";
                return html("完善个人资料", body + button("返回任务", "directToBack"));
            }
            case "news":
                for (News n : news) {
                    if (n.o.get("id").getAsString().equals(q.get("id"))) {
                        return html(n.o.get("title").getAsString(), "<p><small>" + esc(n.o.get("add_name").getAsString())
                                + " " + BackendServer.time(n.time) + "</small></p><p>"
                                + esc(n.o.get("description").getAsString()) + "</p>" + button("去交易", "directToTrade"));
                    }
                }
                return null;
            case "share":
                return html("分享领现金券", "<p>" + esc(seed.getAsJsonObject("share").get("content").getAsString())
                        + "</p><p>好友注册后你将获得积分奖励。</p>" + button("去充值", "directToRecharge"));
            case "invite":
                return html("邀请好友", "<p>" + esc(seed.getAsJsonObject("share").get("content").getAsString())
                        + "</p><p>下载应用，使用手机号注册即可领取新手体验券。</p>");
            default:
                return null;
        }
    }

    private static String button(String text, String call) {
        return "<p><a href=\"javascript:window.jsToAndroid&&jsToAndroid." + call + "()\">" + esc(text) + "</a></p>";
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\"><title>" + esc(title) + "</title>"
                + "<style>body{font-family:sans-serif;margin:16px;color:#222;background:#fff;line-height:1.6}"
                + "a{display:inline-block;padding:8px 16px;background:#e54d42;color:#fff;text-decoration:none}</style>"
                + "</head><body><h3>" + esc(title) + "</h3>" + body + "</body></html>";
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
