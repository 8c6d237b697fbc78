package backend;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import static backend.BackendServer.obj;

/**
 * Stand-in for the backend's trading: positions opened at the current price against deposit and
 * fee (or tickets), closed by hand or at their stop-loss / target-profit limits with the profit or
 * loss of the price move, pending orders that fill when the price reaches them, and the history.
 */
class Trading {

    static final String[] LIQUI = {"", "爆仓", "手动平仓", "止盈平仓", "止损平仓", "结算平仓"};

    static final class Order {
        String id;
        Accounts.User u;
        Market.Goods g;
        int tradeType, amount, useTicket, stopLoss, target, liquiType;
        double buildPrice, deposit, fee, liquiPrice, pl;
        long buildTime, liquiTime;
        boolean closed;
    }

    static final class Hang {
        String id, orderId = "", statusDesc = "等待成交";
        Accounts.User u;
        Market.Goods g;
        int tradeType, amount, useTicket, stopLoss, stopProfit, status, side;
        double price, floatPoint, deposit, fee;
        long addTime;
        List<Accounts.Ticket> tickets;
    }

    private final BackendServer srv;
    private final List<Order> orders = new ArrayList<>();
    private final List<Hang> hangs = new ArrayList<>();
    private int nextId = 1;

    Trading(BackendServer srv) {
        this.srv = srv;
    }

    void register(Map<String, BackendServer.Api> m) {
        m.put("createPro", r -> {
            Accounts.User u = r.user();
            Market.Goods g = goods(r);
            Hang h = freeze(u, g, r, r.i("target_profit", 0), true);
            Order o = open(h, g.p.last());
            r.message = "建仓成功";
            return order(o);
        });
        m.put("createHangPro", r -> {
            Accounts.User u = r.user();
            Market.Goods g = goods(r);
            Hang h = freeze(u, g, r, r.i("stop_profit", 0), false);
            h.id = String.valueOf(nextId++);
            h.price = price(r, g.p);
            h.floatPoint = Math.abs(r.d("float_point", Double.parseDouble(g.p.tmp)));
            h.addTime = System.currentTimeMillis();
            h.side = Double.compare(g.p.last(), h.price);
            hangs.add(h);
            log(h, -1, "挂单冻结");
            r.message = "挂单成功";
            return hang(h);
        });
        m.put("hangEdit", r -> {
            Accounts.User u = r.user();
            Hang old = pending(u, r.s("id"));
            Market.Goods g = goods(r);
            // what the order holds counts as available while the new terms are checked
            tickets(old, 1);
            u.balance += cash(old);
            Hang h;
            try {
                h = freeze(u, g, r, r.i("stop_profit", r.i("target_profit", 0)), false);
            } catch (BackendServer.ApiError e) {
                u.balance -= cash(old);
                tickets(old, 2);
                throw e;
            }
            u.balance -= cash(old);
            log(old, 1, "挂单修改解冻");
            old.g = g;
            old.tradeType = h.tradeType;
            old.amount = h.amount;
            old.useTicket = h.useTicket;
            old.stopLoss = h.stopLoss;
            old.stopProfit = h.stopProfit;
            old.deposit = h.deposit;
            old.fee = h.fee;
            old.tickets = h.tickets;
            old.price = price(r, g.p);
            old.floatPoint = Math.abs(r.d("float_point", old.floatPoint));
            old.side = Double.compare(g.p.last(), old.price);
            log(old, -1, "挂单修改冻结");
            r.message = "修改成功";
            return hang(old);
        });
        m.put("hangCancle", r -> {
            Hang h = pending(r.user(), r.s("id"));
            tickets(h, 1);
            log(h, 1, "撤单解冻");
            h.status = -2;
            h.statusDesc = "用户撤单";
            r.message = "撤单成功";
            return null;
        });
        m.put("hangIngList", r -> {
            Accounts.User u = r.user();
            List<Map<String, Object>> list = new ArrayList<>();
            for (Hang h : hangs) {
                if (h.u == u && h.status == 0) {
                    list.add(hang(h));
                }
            }
            return BackendServer.list(Accounts.reversed(list));
        });
        m.put("hangHistoryList", r -> {
            Accounts.User u = r.user();
            List<Map<String, Object>> list = new ArrayList<>();
            for (Hang h : hangs) {
                if (h.u == u && h.status != 0) {
                    list.add(hang(h));
                }
            }
            return BackendServer.list(Accounts.reversed(list));
        });
        m.put("noManualOrderList", r -> {
            Accounts.User u = r.user();
            String app = r.s("app_id");
            List<Map<String, Object>> list = new ArrayList<>();
            for (Order o : orders) {
                if (o.u == u && !o.closed && (app.isEmpty() || app.equals(o.g.p.appId))) {
                    list.add(order(o));
                }
            }
            return BackendServer.list(Accounts.reversed(list));
        });
        m.put("tradeHistoryList", r -> {
            Accounts.User u = r.user();
            String app = r.s("app_id");
            List<Map<String, Object>> list = new ArrayList<>();
            for (Order o : closedNewestFirst()) {
                if (o.u == u && (app.isEmpty() || app.equals(o.g.p.appId))) {
                    list.add(order(o));
                }
            }
            return BackendServer.list(BackendServer.page(list, r.i("page", 1), 10));
        });
        m.put("manualLiqui", r -> {
            Accounts.User u = r.user();
            String id = r.any("order_id", "id");
            for (Order o : orders) {
                if (o.u == u && !o.closed && o.id.equals(id)) {
                    close(o, o.g.p.last(), 2);
                    r.message = "平仓成功";
                    return order(o);
                }
            }
            throw new BackendServer.ApiError(BackendServer.NOT_FOUND, "订单不存在或已平仓");
        });
    }

    // ---- opening ----

    private Market.Goods goods(BackendServer.Req r) throws BackendServer.ApiError {
        Market.Goods g = srv.market.goodsById.get(r.s("goods_id"));
        if (g == null) {
            throw new BackendServer.ApiError(BackendServer.NOT_FOUND, "商品不存在");
        }
        return g;
    }

    private static double price(BackendServer.Req r, Market.Product p) throws BackendServer.ApiError {
        double price = r.d("price", 0);
        if (price <= 0) {
            throw new BackendServer.ApiError(BackendServer.ERROR, "请输入正确的挂单价格");
        }
        return p.round(price);
    }

    /**
     * Checks an order's terms and takes what it costs: deposit and fee from the balance (use_ticket
     * 0), cash tickets of the goods' unit price plus the fee (1), or the novice ticket (2, no fee).
     */
    private Hang freeze(Accounts.User u, Market.Goods g, BackendServer.Req r, int target, boolean novicable)
            throws BackendServer.ApiError {
        Hang h = new Hang();
        h.u = u;
        h.g = g;
        h.tradeType = r.i("trade_type", 0);
        h.amount = r.i("amount", 0);
        h.useTicket = r.i("use_ticket", 0);
        h.stopLoss = r.i("stop_loss", 0);
        h.stopProfit = target;
        if (h.tradeType != 1 && h.tradeType != 2) {
            throw new BackendServer.ApiError(BackendServer.ERROR, "请选择买涨或买跌");
        }
        if (h.amount < 1 || h.amount > g.maxBuy) {
            throw new BackendServer.ApiError(BackendServer.ERROR, "手数应为1-" + g.maxBuy + "手");
        }
        if (h.stopLoss < 0 || h.stopLoss > 100 || target < 0) {
            throw new BackendServer.ApiError(BackendServer.ERROR, "止盈止损设置有误");
        }
        h.deposit = BackendServer.r2(g.unitPrice * h.amount);
        h.fee = BackendServer.r2(g.fee * h.amount);
        if (h.useTicket == 2 && novicable) {
            h.fee = 0;
            h.tickets = srv.accounts.takeTickets(u, true, h.deposit, 1);
            if (h.tickets == null) {
                throw new BackendServer.ApiError(BackendServer.ERROR, "没有可用的新手体验券");
            }
        } else if (h.useTicket == 1) {
            if (u.balance + 1e-9 < h.fee) {
                throw new BackendServer.ApiError(BackendServer.NO_MONEY, "余额不足，请先充值");
            }
            h.tickets = srv.accounts.takeTickets(u, false, g.unitPrice, h.amount);
            if (h.tickets == null) {
                throw new BackendServer.ApiError(BackendServer.ERROR, "可用代金券不足");
            }
        } else {
            h.useTicket = 0;
            if (u.balance + 1e-9 < h.deposit + h.fee) {
                throw new BackendServer.ApiError(BackendServer.NO_MONEY, "余额不足，请先充值");
            }
        }
        return h;
    }

    /** Turns what freeze took into a position at the given price. */
    private Order open(Hang h, double price) {
        Order o = new Order();
        o.id = String.valueOf(nextId++);
        o.u = h.u;
        o.g = h.g;
        o.tradeType = h.tradeType;
        o.amount = h.amount;
        o.useTicket = h.useTicket;
        o.stopLoss = h.stopLoss;
        o.target = h.stopProfit;
        o.deposit = h.deposit;
        o.fee = h.fee;
        o.buildPrice = price;
        o.buildTime = System.currentTimeMillis();
        if (h.id == null) { // opened at once; a pending order logged its freeze already
            if (o.useTicket == 0) {
                srv.accounts.addMoney(o.u, -o.deposit, "建仓保证金 " + o.g.p.name);
            }
            if (o.fee > 0) {
                srv.accounts.addMoney(o.u, -o.fee, "建仓手续费 " + o.g.p.name);
            }
        }
        orders.add(o);
        return o;
    }

    private void log(Hang h, int sign, String remark) {
        if (cash(h) > 0) {
            srv.accounts.addMoney(h.u, sign * cash(h), remark + " " + h.g.p.name);
        }
    }

    private static double cash(Hang h) {
        return (h.useTicket == 0 ? h.deposit : 0) + h.fee;
    }

    private static void tickets(Hang h, int status) {
        if (h.tickets != null) {
            for (Accounts.Ticket t : h.tickets) {
                t.status = status;
            }
        }
    }

    private Hang pending(Accounts.User u, String id) throws BackendServer.ApiError {
        for (Hang h : hangs) {
            if (h.u == u && h.status == 0 && h.id.equals(id)) {
                return h;
            }
        }
        throw new BackendServer.ApiError(BackendServer.NOT_FOUND, "挂单不存在或已成交");
    }

    // ---- closing ----

    /** P/L of a move: (close - open) x k_amount x lots, negated for down; capped by the limits. */
    static double pl(Order o, double price, boolean capped) {
        double pl = (price - o.buildPrice) * o.g.k * o.amount * (o.tradeType == 1 ? 1 : -1);
        if (capped) {
            pl = Math.max(pl, -lossCap(o));
            if (o.target > 0) {
                pl = Math.min(pl, o.deposit * o.target / 100.0);
            }
        }
        return BackendServer.r2(pl);
    }

    private static double lossCap(Order o) {
        return o.deposit * (o.stopLoss == 0 ? 100 : o.stopLoss) / 100.0;
    }

    /** Closes a position: the deposit comes back with the P/L (ticket positions keep only a gain). */
    private void close(Order o, double price, int liquiType) {
        o.closed = true;
        o.liquiPrice = price;
        o.liquiTime = System.currentTimeMillis();
        o.liquiType = liquiType;
        o.pl = pl(o, price, true);
        if (o.u.seedOnly) {
            return;
        }
        if (o.useTicket == 0) {
            srv.accounts.addMoney(o.u, o.deposit, "平仓退还保证金 " + o.g.p.name);
            if (o.pl != 0) {
                srv.accounts.addMoney(o.u, o.pl, (o.pl > 0 ? "平仓盈利 " : "平仓亏损 ") + o.g.p.name);
            }
        } else if (o.pl > 0) {
            srv.accounts.addMoney(o.u, o.pl, "体验券盈利 " + o.g.p.name);
        }
    }

    /** Each second: pending orders in reach fill, positions at a limit close. */
    void check(long now) {
        for (Hang h : hangs) {
            if (h.status != 0) {
                continue;
            }
            double last = h.g.p.last();
            if (Math.abs(last - h.price) <= h.floatPoint + 1e-9 || Double.compare(last, h.price) != h.side) {
                Order o = open(h, last);
                h.status = 1;
                h.statusDesc = "挂单成功";
                h.orderId = o.id;
            }
        }
        for (Iterator<Order> it = new ArrayList<>(orders).iterator(); it.hasNext(); ) {
            Order o = it.next();
            if (o.closed) {
                continue;
            }
            double last = o.g.p.last();
            double raw = pl(o, last, false);
            if (raw <= -lossCap(o)) {
                close(o, last, o.stopLoss == 0 ? 1 : 4);
            } else if (o.target > 0 && raw >= o.deposit * o.target / 100.0) {
                close(o, last, 3);
            }
        }
    }

    // ---- replies ----

    private Map<String, Object> order(Order o) {
        Market.Product p = o.g.p;
        Map<String, Object> m = common(o.id, o.g, o.tradeType, o.amount, o.useTicket, o.deposit, o.fee, o.stopLoss);
        m.put("order_id", o.id);
        m.put("target_profit", String.valueOf(o.target));
        m.put("stop_profit", String.valueOf(o.target));
        m.put("build_price", o.buildPrice);
        m.put("price", o.closed ? o.liquiPrice : p.last());
        m.put("add_time", BackendServer.time(o.buildTime));
        m.put("build_time", BackendServer.time(o.buildTime));
        m.put("status", 1);
        m.put("status_desc", o.closed ? LIQUI[o.liquiType] : "持仓中");
        m.put("deferred_money", "0.00");
        if (o.closed) {
            m.put("liqui_price", o.liquiPrice);
            m.put("liqui_time", BackendServer.time(o.liquiTime));
            m.put("liqui_type", o.liquiType);
            m.put("pro_loss", BackendServer.money(o.pl));
            m.put("profitAndLoss", o.pl);
        } else {
            m.put("pro_loss", BackendServer.money(pl(o, p.last(), true)));
            m.put("profitAndLoss", pl(o, p.last(), true));
        }
        return m;
    }

    private Map<String, Object> hang(Hang h) {
        Map<String, Object> m = common(h.id, h.g, h.tradeType, h.amount, h.useTicket, h.deposit, h.fee, h.stopLoss);
        m.put("order_id", h.orderId);
        m.put("price", h.price);
        m.put("float_point", h.g.p.text(h.floatPoint));
        m.put("stop_profit", String.valueOf(h.stopProfit));
        m.put("target_profit", String.valueOf(h.stopProfit));
        m.put("add_time", BackendServer.time(h.addTime));
        m.put("status", h.status);
        m.put("status_desc", h.statusDesc);
        m.put("deferred_money", BackendServer.money(h.deposit));
        return m;
    }

    private static Map<String, Object> common(String id, Market.Goods g, int tradeType, int amount, int useTicket,
                                              double deposit, double fee, int stopLoss) {
        Market.Product p = g.p;
        return obj("id", id, "goods_id", g.goodsId, "pro_code", p.code, "pro_name", p.name, "app_id", p.appId,
                "pro_amount", p.amountText, "pro_unit", p.unit, "amount", amount, "unit_price", BackendServer.money(g.unitPrice),
                "trade_type", tradeType, "use_ticket", useTicket, "stop_loss", String.valueOf(stopLoss),
                "trade_deposit", deposit, "trade_fee", fee, "guaranteed", BackendServer.money(deposit), "k_amount", g.k,
                "latest_price", p.last(), "price_end_lastday", p.lastClose());
    }

    List<Order> closedNewestFirst() {
        List<Order> list = new ArrayList<>();
        for (Order o : orders) {
            if (o.closed) {
                list.add(o);
            }
        }
        list.sort((a, b) -> Long.compare(b.liquiTime, a.liquiTime));
        return list;
    }

    /** Share (%) of open lots bought up in a product; 50 when nobody holds it. */
    int upShare(String code) {
        int up = 0, all = 0;
        for (Order o : orders) {
            if (!o.closed && o.g.p.code.equals(code)) {
                all += o.amount;
                up += o.tradeType == 1 ? o.amount : 0;
            }
        }
        return all == 0 ? 50 : Math.round(100f * up / all);
    }

    /** Past trades of the seed members, opened and closed on the seeded price history. */
    void seedHistory() {
        List<Market.Product> products = new ArrayList<>();
        for (Market.Product p : srv.market.byCode.values()) {
            if (!p.fx) {
                products.add(p);
            }
        }
        for (Accounts.User u : srv.accounts.users.values()) {
            if (!u.seedOnly) {
                continue;
            }
            for (int i = 0; i < 3; i++) {
                Market.Product p = products.get(srv.random.nextInt(products.size()));
                List<Market.Bar> bars = new ArrayList<>(p.minutes);
                int from = srv.random.nextInt(bars.size() - 400);
                Market.Bar in = bars.get(from), out = bars.get(from + 30 + srv.random.nextInt(300));
                Order o = new Order();
                o.id = String.valueOf(nextId++);
                o.u = u;
                o.g = p.goods.get(srv.random.nextInt(p.goods.size()));
                o.amount = 1 + srv.random.nextInt(3);
                // the better side of the move, as the board shows winners
                o.tradeType = out.c >= in.c ? 1 : 2;
                o.deposit = BackendServer.r2(o.g.unitPrice * o.amount);
                o.fee = BackendServer.r2(o.g.fee * o.amount);
                o.buildPrice = p.round(in.c);
                o.buildTime = in.t + srv.random.nextInt(60000);
                orders.add(o);
                close(o, p.round(out.c), 2);
                o.liquiTime = out.t + srv.random.nextInt(60000);
            }
        }
    }
}
