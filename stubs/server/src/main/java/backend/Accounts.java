package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import static backend.BackendServer.obj;

/**
 * Stand-in for the backend's accounts: SMS codes, registration, sessions and tokens, passwords,
 * profile, real name, bank cards, balance (recharge, withdraw, money log), tickets, points, tasks.
 */
class Accounts {

    static final long DAY = 24L * 3600 * 1000;

    static final class User {
        String uid, mobile, password, tradePassword, nickname, img = "";
        double balance;
        int integral, exp, realName;
        String realNameText = "", idCard = "";
        boolean seedOnly, recharged, profileDone;
        String loginDay = "", shareDay = "", quizDay = "";
        final List<Map<String, Object>> cards = new ArrayList<>();
        final List<Ticket> tickets = new ArrayList<>();
        final List<Map<String, Object>> moneyLog = new ArrayList<>();
        final List<Map<String, Object>> pointLog = new ArrayList<>();
        final Set<String> myPros = new LinkedHashSet<>();
        final Set<String> follows = new LinkedHashSet<>();
        final List<Map<String, Object>> reminds = new ArrayList<>();
    }

    static final class Ticket {
        String id;
        boolean novice;
        double sum;
        long endMs;
        int status = 1; // 1 usable, 2 used, 3 expired

        int type(long now) {
            return status == 1 && now > endMs ? 3 : status;
        }
    }

    private final BackendServer srv;
    final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, String> tokens = new HashMap<>(); // token -> uid ("" = anonymous)
    private final Map<String, String[]> codes = new HashMap<>(); // purpose:mobile -> {code, expiry}
    private int nextUid = 10001;
    private int nextId = 1;

    Accounts(BackendServer srv) {
        this.srv = srv;
        for (JsonElement e : srv.seed.getAsJsonArray("users")) {
            JsonObject o = e.getAsJsonObject();
            User u = new User();
            u.uid = o.get("uid").getAsString();
            u.mobile = o.get("mobile").getAsString();
            u.nickname = o.get("nickname").getAsString();
            u.img = "seed_avatar" + u.uid + ".png";
            u.seedOnly = true; // community members only, no password
            u.integral = 100 + srv.random.nextInt(900);
            users.put(u.uid, u);
        }
    }

    void register(Map<String, BackendServer.Api> m) {
        m.put("access", this::access);
        m.put("code", r -> {
            User u = byMobile(mobile(r));
            if (u != null) {
                throw new BackendServer.ApiError(BackendServer.EXISTS, "该手机号已注册，请直接登录");
            }
            return sendCode("reg", mobile(r), r);
        });
        m.put("register", this::registerUser);
        m.put("login", this::login);
        m.put("logout", r -> {
            tokens.remove(r.token);
            return null;
        });
        m.put("indexLogin", this::indexLogin);
        m.put("resetPwdCode", r -> {
            if (byMobile(mobile(r)) == null) {
                throw new BackendServer.ApiError(BackendServer.NOT_FOUND, "该手机号未注册");
            }
            return sendCode("reset", mobile(r), r);
        });
        m.put("resetPwd", r -> {
            User u = byMobile(mobile(r));
            if (u == null) {
                throw new BackendServer.ApiError(BackendServer.NOT_FOUND, "该手机号未注册");
            }
            checkCode("reset", u.mobile, r.s("code"));
            u.password = newPassword(r.any("password", "new_password"));
            dropTokens(u);
            r.message = "密码重置成功，请重新登录";
            return null;
        });
        m.put("resetTradePwdCode", r -> sendCode("trade", r.user().mobile, r));
        m.put("resetTradePwd", r -> {
            User u = r.user();
            checkCode("trade", u.mobile, r.any("code", "sms_code"));
            u.tradePassword = newPassword(r.any("password", "trade_password", "new_password"));
            r.message = "交易密码已重置";
            return null;
        });
        m.put("updatePwd", r -> {
            User u = r.user();
            if (!r.any("old_password", "oldpwd", "old_pwd", "password_old").equals(u.password)) {
                throw new BackendServer.ApiError(BackendServer.BAD_PASSWORD, "原密码错误");
            }
            u.password = newPassword(r.any("new_password", "newpwd", "password"));
            dropTokens(u);
            r.message = "密码修改成功，请重新登录";
            return null;
        });
        m.put("nickName", r -> {
            User u = r.user();
            String name = r.any("nickname", "nick_name", "name");
            if (name.isEmpty() || name.length() > 16) {
                throw new BackendServer.ApiError(BackendServer.ERROR, "昵称为1-16个字");
            }
            u.nickname = name;
            u.profileDone = true;
            return obj("nickname", name);
        });
        m.put("userEditImg", r -> {
            User u = r.user();
            String key = r.s("img");
            if (srv.content.file(key) == null) {
                throw new BackendServer.ApiError(BackendServer.ERROR, "图片未上传");
            }
            u.img = key;
            u.profileDone = true;
            return obj("img", img(u, r.base));
        });
        m.put("account", r -> {
            User u = r.user();
            return obj("available_balance", BackendServer.money(u.balance), "integral", String.valueOf(u.integral),
                    "exp", String.valueOf(u.exp), "ticket", ticketGroups(u));
        });
        m.put("userTicket", r -> {
            User u = r.user();
            long now = System.currentTimeMillis();
            List<Map<String, Object>> list = new ArrayList<>();
            for (int type = 1; type <= 3; type++) { // usable first
                for (Ticket t : u.tickets) {
                    if (t.type(now) == type) {
                        list.add(ticketInfo(t, now));
                    }
                }
            }
            return BackendServer.list(BackendServer.page(list, r.i("page", 1), r.i("page_count", 10)));
        });
        m.put("userMoneyLog", r -> BackendServer.list(BackendServer.page(reversed(r.user().moneyLog), r.i("page", 1), 20)));
        m.put("userRecharge", this::recharge);
        m.put("userWithDraw", this::withdraw);
        m.put("smsCode", r -> sendCode("withdraw", r.user().mobile, r));
        m.put("bankList", r -> {
            List<Map<String, Object>> list = new ArrayList<>();
            int id = 1;
            for (JsonElement e : srv.seed.getAsJsonArray("banks")) {
                list.add(obj("id", String.valueOf(id++), "name", e.getAsString()));
            }
            return BackendServer.list(list);
        });
        m.put("cityList", r -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (JsonElement e : srv.seed.getAsJsonArray("cities")) {
                JsonObject o = e.getAsJsonObject();
                List<String> cities = new ArrayList<>();
                for (JsonElement c : o.getAsJsonArray("cities")) {
                    cities.add(c.getAsString());
                }
                list.add(obj("name", o.get("name").getAsString(), "cities", cities));
            }
            return BackendServer.list(list);
        });
        m.put("myBankCardList", r -> BackendServer.list(r.user().cards));
        m.put("bindBankCard", r -> {
            User u = r.user();
            String bank = r.s("bank_name").trim();
            String no = r.s("card_no").replace(" ", "");
            if (bank.isEmpty() || "请选择".equals(bank)) {
                throw new BackendServer.ApiError(BackendServer.ERROR, "请选择开户银行");
            }
            if (!no.matches("\\d{12,19}")) {
                throw new BackendServer.ApiError(BackendServer.ERROR, "请输入正确的银行卡号");
            }
            if (r.s("card_user_name").trim().isEmpty()) {
                throw new BackendServer.ApiError(BackendServer.ERROR, "请输入持卡人姓名");
            }
            String id = String.valueOf(nextId++);
            // the newest card comes first: the client uses list[0]
            u.cards.add(0, obj("card_id", id, "bank_name", bank, "card_no", no, "card_user_name", r.s("card_user_name").trim()));
            return obj("card_id", id);
        });
        m.put("realName", r -> {
            User u = r.user();
            return obj("status", u.realName, "real_name", u.realNameText);
        });
        m.put("setRealName", r -> {
            User u = r.user();
            String name = r.any("real_name", "name", "realname");
            String id = r.any("id_card", "idcard", "id_no", "card_no");
            if (name.isEmpty() || !id.matches("\\d{15}|\\d{17}[\\dXx]")) {
                throw new BackendServer.ApiError(BackendServer.ERROR, "请填写正确的姓名和身份证号");
            }
            u.realName = 1;
            u.realNameText = name;
            u.idCard = id;
            r.message = "认证成功";
            return obj("status", 1, "real_name", name);
        });
        m.put("shareInfo", r -> {
            User u = r.user();
            JsonObject s = srv.seed.getAsJsonObject("share");
            return obj("url", r.base + "page/share?user_id=" + u.uid, "share_url", r.base + "page/invite?uid=" + u.uid,
                    "content", s.get("content").getAsString(), "head_img", r.base + "files/" + s.get("img").getAsString());
        });
        m.put("shareResult", r -> {
            User u = r.user();
            String today = day(System.currentTimeMillis());
            if (today.equals(u.shareDay)) {
                r.message = "分享成功，今日奖励已领取";
            } else {
                u.shareDay = today;
                int reward = srv.seed.get("share_reward").getAsInt();
                addPoints(u, reward, "分享奖励");
                r.message = "分享成功，获得" + reward + "积分";
            }
            return null;
        });
        m.put("appInit", r -> obj("switcher", srv.seed.getAsJsonObject("switcher")));
        m.put("version", r -> {
            JsonElement v = r.env.get("version");
            return obj("url", "", "version", v == null || v.isJsonNull() ? "" : v.getAsString(), "content", "已是最新版本", "is_update", 0);
        });
        m.put("task", r -> {
            User u = r.user();
            List<Map<String, Object>> open = new ArrayList<>();
            List<Map<String, Object>> done = new ArrayList<>();
            for (JsonElement e : srv.seed.getAsJsonArray("tasks")) {
                JsonObject o = e.getAsJsonObject();
                int status = taskDone(u, o.get("type_id").getAsString()) ? 1 : 0;
                Map<String, Object> t = obj("status", status, "title", o.get("title").getAsString(),
                        "desc", o.get("desc").getAsString(), "img_url", o.get("img_url").getAsString(),
                        "explain", o.get("explain").getAsString(), "type_id", o.get("type_id").getAsString());
                (status == 0 ? open : done).add(t);
            }
            open.addAll(done);
            return obj("tasks", open);
        });
    }

    // ---- sessions ----

    User userOf(String token) {
        String uid = token == null ? null : tokens.get(token);
        return uid == null || uid.isEmpty() ? null : users.get(uid);
    }

    private String newToken(String uid) {
        String t = UUID.randomUUID().toString().replace("-", "");
        tokens.put(t, uid);
        return t;
    }

    private void dropTokens(User u) {
        tokens.values().removeIf(uid -> uid.equals(u.uid));
    }

    /** AccessToken: a fresh token for a valid logged-in token, else an anonymous one. */
    private Object access(BackendServer.Req r) {
        User u = userOf(r.s("token"));
        if (u == null) {
            u = r.user;
        }
        String uid = u == null ? "" : u.uid;
        return obj("token", newToken(uid), "uid", uid, "user_id", uid);
    }

    private Map<String, Object> session(User u, BackendServer.Req r) {
        Ticket novice = null;
        long now = System.currentTimeMillis();
        for (Ticket t : u.tickets) {
            if (t.novice && t.type(now) == 1) {
                novice = t;
            }
        }
        return obj("token", newToken(u.uid), "uid", u.uid, "user_id", u.uid, "mobile", u.mobile,
                "nickname", u.nickname, "img", img(u, r.base), "ticket_info", novice == null ? null : ticketInfo(novice, now));
    }

    private Object registerUser(BackendServer.Req r) throws BackendServer.ApiError {
        String mobile = mobile(r);
        if (byMobile(mobile) != null) {
            throw new BackendServer.ApiError(BackendServer.EXISTS, "该手机号已注册，请直接登录");
        }
        String password = newPassword(r.any("trade_password", "password"));
        checkCode("reg", mobile, r.s("code"));
        User u = new User();
        u.uid = String.valueOf(nextUid++);
        u.mobile = mobile;
        u.password = password;
        u.tradePassword = password;
        u.nickname = "用户" + mobile.substring(7);
        long now = System.currentTimeMillis();
        double initial = srv.seed.get("initial_balance").getAsDouble();
        if (initial > 0) {
            addMoney(u, initial, "注册赠送体验金");
        }
        addPoints(u, srv.seed.get("register_integral").getAsInt(), "注册奖励");
        for (JsonElement e : srv.seed.getAsJsonArray("register_tickets")) {
            JsonObject o = e.getAsJsonObject();
            for (int i = 0; i < o.get("count").getAsInt(); i++) {
                Ticket t = new Ticket();
                t.id = String.valueOf(nextId++);
                t.novice = o.get("novice").getAsBoolean();
                t.sum = o.get("sum").getAsDouble();
                t.endMs = now + o.get("days").getAsLong() * DAY;
                u.tickets.add(t);
            }
        }
        u.myPros.addAll(srv.market.defaultSelfSelect());
        users.put(u.uid, u);
        r.message = "注册成功";
        return session(u, r);
    }

    private Object login(BackendServer.Req r) throws BackendServer.ApiError {
        User u = byMobile(mobile(r));
        if (u == null || u.seedOnly) {
            throw new BackendServer.ApiError(BackendServer.NOT_FOUND, "该手机号未注册");
        }
        if (!u.password.equals(r.s("password"))) {
            throw new BackendServer.ApiError(BackendServer.BAD_PASSWORD, "密码错误，请重新输入");
        }
        r.message = "登录成功";
        return session(u, r);
    }

    /** Home page visit: the first one of a day earns the login reward. */
    private Object indexLogin(BackendServer.Req r) {
        User u = r.user;
        if (u == null) {
            return null;
        }
        String today = day(System.currentTimeMillis());
        if (!today.equals(u.loginDay)) {
            u.loginDay = today;
            u.exp += 1;
            addPoints(u, srv.seed.get("login_reward").getAsInt(), "每日登录");
        }
        return obj("integral", String.valueOf(u.integral), "exp", String.valueOf(u.exp));
    }

    // ---- SMS codes (returned in the reply, since none can be sent) ----

    private Object sendCode(String purpose, String mobile, BackendServer.Req r) {
        String code = String.format("%06d", srv.random.nextInt(1000000));
        codes.put(purpose + ":" + mobile, new String[]{code, String.valueOf(System.currentTimeMillis() + 10 * 60 * 1000)});
        r.message = "验证码已发送";
        return obj("code", code, "mobile", mobile);
    }

    private void checkCode(String purpose, String mobile, String code) throws BackendServer.ApiError {
        String[] c = codes.get(purpose + ":" + mobile);
        if (c == null || !c[0].equals(code.trim()) || System.currentTimeMillis() > Long.parseLong(c[1])) {
            throw new BackendServer.ApiError(BackendServer.BAD_CODE, "验证码错误或已过期");
        }
        codes.remove(purpose + ":" + mobile);
    }

    private static String mobile(BackendServer.Req r) throws BackendServer.ApiError {
        String m = r.s("mobile").trim();
        if (!m.matches("1\\d{10}")) {
            throw new BackendServer.ApiError(BackendServer.ERROR, "请输入正确的手机号");
        }
        return m;
    }

    private static String newPassword(String p) throws BackendServer.ApiError {
        if (p.length() < 6) {
            throw new BackendServer.ApiError(BackendServer.ERROR, "密码至少6位");
        }
        return p;
    }

    User byMobile(String mobile) {
        for (User u : users.values()) {
            if (u.mobile.equals(mobile)) {
                return u;
            }
        }
        return null;
    }

    // ---- money ----

    private Object recharge(BackendServer.Req r) throws BackendServer.ApiError {
        User u = r.user();
        double amount = r.d("amount", 0);
        if (r.has("amount")) {
            if (amount <= 0 || amount > 1000000) {
                throw new BackendServer.ApiError(BackendServer.ERROR, "请输入正确的充值金额");
            }
            addMoney(u, amount, "充值");
            u.recharged = true;
            r.message = "充值成功";
        }
        List<Map<String, Object>> amounts = new ArrayList<>();
        int[] choices = {100, 500, 1000, 5000};
        for (int i = 0; i < choices.length; i++) {
            amounts.add(obj("amount", String.valueOf(choices[i]), "default", i == 1 ? 1 : 0, "cmd", i == 3 ? "1" : "0"));
        }
        List<Map<String, Object>> payments = new ArrayList<>();
        payments.add(obj("icon", r.base + "files/seed_pay1.png", "title", "银行卡支付", "desc", "支持主流银行", "default", 1));
        payments.add(obj("icon", r.base + "files/seed_pay2.png", "title", "快捷支付", "desc", "即时到账", "default", 0));
        return obj("available_balance", BackendServer.money(u.balance), "amounts", amounts, "payments", payments,
                "activitys", java.util.Collections.singletonList(obj("title", "首充送积分", "url", r.base + "page/faq?from=recharge")));
    }

    private Object withdraw(BackendServer.Req r) throws BackendServer.ApiError {
        User u = r.user();
        if (u.realName != 1) {
            throw new BackendServer.ApiError(BackendServer.ERROR, "请先完成实名认证");
        }
        Map<String, Object> card = null;
        for (Map<String, Object> c : u.cards) {
            if (c.get("card_id").equals(r.s("card_id"))) {
                card = c;
            }
        }
        if (card == null) {
            throw new BackendServer.ApiError(BackendServer.ERROR, "请选择提现银行卡");
        }
        double amount = r.d("amount", 0);
        if (amount <= 0) {
            throw new BackendServer.ApiError(BackendServer.ERROR, "请输入正确的提现金额");
        }
        if (!u.tradePassword.equals(r.s("password"))) {
            throw new BackendServer.ApiError(BackendServer.BAD_PASSWORD, "交易密码错误");
        }
        if (amount > u.balance + 1e-9) {
            throw new BackendServer.ApiError(BackendServer.NO_MONEY, "余额不足，可提现金额为" + BackendServer.money(u.balance) + "元");
        }
        checkCode("withdraw", u.mobile, r.s("sms_code"));
        addMoney(u, -amount, "提现至" + card.get("bank_name") + "（审核中）");
        r.message = "提交成功，等待审核";
        return null;
    }

    void addMoney(User u, double amount, String remark) {
        u.balance = BackendServer.r2(u.balance + amount);
        u.moneyLog.add(obj("remark", remark, "money", (amount >= 0 ? "+" : "") + BackendServer.money(amount),
                "add_time", BackendServer.time(System.currentTimeMillis()), "balance", BackendServer.money(u.balance)));
    }

    void addPoints(User u, int points, String remark) {
        u.integral += points;
        long now = System.currentTimeMillis();
        u.pointLog.add(obj("remark", remark, "add_time", BackendServer.time(now),
                "integral", (points >= 0 ? "+" : "") + points, "month", new SimpleDateFormat("yyyy-MM").format(new Date(now))));
    }

    // ---- tickets ----

    /** Usable cash tickets grouped by value, each with the goods whose unit price it covers. */
    private List<Map<String, Object>> ticketGroups(User u) {
        Map<Double, Integer> counts = new LinkedHashMap<>();
        long now = System.currentTimeMillis();
        for (Ticket t : u.tickets) {
            if (!t.novice && t.type(now) == 1) {
                counts.merge(t.sum, 1, Integer::sum);
            }
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map.Entry<Double, Integer> e : counts.entrySet()) {
            list.add(obj("goods_id", srv.market.goodsIdsPriced(e.getKey()), "count", e.getValue(), "sum", BackendServer.money(e.getKey())));
        }
        return list;
    }

    private static Map<String, Object> ticketInfo(Ticket t, long now) {
        return obj("id", t.id, "type", t.type(now), "sum", BackendServer.money(t.sum),
                "end_date", new SimpleDateFormat("yyyy-MM-dd").format(new Date(t.endMs)), "novice", t.novice ? 1 : 0);
    }

    /** Takes n usable tickets of the given kind and value, or none if there are fewer. */
    List<Ticket> takeTickets(User u, boolean novice, double sum, int n) {
        List<Ticket> found = new ArrayList<>();
        long now = System.currentTimeMillis();
        for (Ticket t : u.tickets) {
            if (t.novice == novice && t.type(now) == 1 && (novice ? t.sum >= sum - 1e-9 : Math.abs(t.sum - sum) < 1e-9) && found.size() < n) {
                found.add(t);
            }
        }
        if (found.size() < n) {
            return null;
        }
        for (Ticket t : found) {
            t.status = 2;
        }
        return found;
    }

    // ---- misc ----

    private boolean taskDone(User u, String type) {
        switch (type) {
            case "1":
                return u.recharged;
            case "2":
                return u.profileDone;
            case "3":
                return day(System.currentTimeMillis()).equals(u.quizDay);
            case "6":
                return !u.seedOnly;
            default:
                return false;
        }
    }

    static String img(User u, String base) {
        return u.img.isEmpty() ? "" : base + "files/" + u.img;
    }

    static String day(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(ms));
    }

    static String masked(String mobile) {
        return mobile.length() == 11 ? mobile.substring(0, 3) + "****" + mobile.substring(7) : mobile;
    }

    static <T> List<T> reversed(List<T> l) {
        List<T> r = new ArrayList<>(l);
        java.util.Collections.reverse(r);
        return r;
    }
}
