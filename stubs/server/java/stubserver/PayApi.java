// Stands in for part of the app's own backend server: its wallet calls (purse, charges, withdrawals).
package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubserver.Http.ApiError;
import stubserver.Store.Bill;
import stubserver.Store.Charge;
import stubserver.Store.ChargeProd;
import stubserver.Store.User;
import stubserver.Store.WithdrawProd;

import static stubserver.Http.obj;
import static stubserver.Http.ok;

/**
 * Wallet: balance, charge products and orders, redeem codes, diamonds to gold, withdrawals
 * and their records (PayCoreImpl, WithdrawCoreImpl, BillsCoreImpl). A charge through a payment
 * channel stays unpaid until StubServer.markChargePaid marks it paid.
 */
final class PayApi {
    static final int BAD_CODE = 1501;
    static final int WRONG_PAY_PWD = 1502;
    static final int NO_PAY_PWD = 1503;
    static final int NO_BANK = 1504;
    static final int NOT_ENOUGH_DIAMONDS = 1505;

    /** red packet withdrawal amounts (yuan) */
    private static final int[] RED_PACKET_PRODS = {10, 20, 50};

    private PayApi() {
    }

    static void register(StubServer s) {
        Store st = s.store;
        registerRedPackets(s);

        s.on("/purse/query", r -> ok(st.walletJson(st.self(r))));

        s.on("/chargeprod/list", r -> {
            List<Object> out = new ArrayList<>();
            for (ChargeProd p : st.chargeProds) {
                List<Object> types = new ArrayList<>();
                types.add(obj("type", "alipay", "name", "支付宝"));
                types.add(obj("type", "wx", "name", "微信"));
                out.add(obj("chargeProdId", p.id, "prodName", p.name, "prodDesc", p.giftGold > 0 ? "赠送" + p.giftGold + "金币" : "",
                        "money", p.money, "giftGoldNum", p.giftGold, "chargeTypes", types));
            }
            return ok(out);
        });

        s.on("/charge/apply", r -> {
            User u = st.self(r);
            ChargeProd prod = null;
            for (ChargeProd p : st.chargeProds) {
                if (p.id.equals(r.s("chargeProdId"))) {
                    prod = p;
                }
            }
            if (prod == null) {
                throw new ApiError(Http.NOT_FOUND, "充值产品不存在");
            }
            String channel = r.need("payChannel");
            Charge c = new Charge();
            c.orderId = "C" + System.currentTimeMillis() + st.nextId();
            c.uid = u.uid;
            c.chargeProdId = prod.id;
            c.payChannel = channel;
            c.money = prod.money;
            c.gold = prod.gold + prod.giftGold;
            c.createAt = System.currentTimeMillis();
            st.charges.put(c.orderId, c);
            String result;
            Map<String, Object> payInfo = null;
            if (channel.startsWith("wx")) {
                result = null;
                // The appId, partnerId and original_id are fixed values, and the nonce and paySign
                // are random tokens, so WeChat's SDK cannot complete a real payment with them. The
                // prepayId is just this stub's own order id, whereas a real WeChat Pay order gets
                // its prepayId from WeChat and signs the fields with the merchant key.
                payInfo = obj("appId", "stub-wx-app", "partnerId", "stub-partner", "prepayId", c.orderId,
                        "packageValue", "Sign=WXPay", "nonceStr", st.token(),
                        "timeStamp", String.valueOf(c.createAt / 1000), "paySign", st.token(), "original_id", "gh_stub");
            } else if (channel.endsWith("_wap")) {
                result = r.base + "/modules/pay/index.html?orderId=" + c.orderId;
            } else {
                // This order string carries no sign, whereas a real Alipay app order string is
                // signed. As a result, only this stub's unpaid order is created, and it stays
                // unpaid until StubServer.markChargePaid marks it paid.
                result = "out_trade_no=" + c.orderId + "&total_amount=" + c.money + "&subject=" + prod.name;
            }
            return ok(obj("orderId", c.orderId, "result", result, "payInfo", payInfo));
        });

        // 1 waiting for payment, 2 paid, 3 failed
        s.on("/charge/result", r -> {
            Charge c = st.charges.get(r.s("orderId"));
            if (c == null) {
                throw new ApiError(Http.NOT_FOUND, "订单不存在");
            }
            return ok(c.status);
        });

        s.on("/redeemcode/use", r -> {
            User u = st.self(r);
            Long gold = st.redeemCodes.remove(r.s("code", ""));
            if (gold == null) {
                throw new ApiError(BAD_CODE, "兑换码无效或已使用");
            }
            u.gold += gold;
            st.bill(u, "redeem", gold, 0, 0, "兑换码充值");
            return ok(gold.intValue());
        });

        s.on("/change/gold", r -> {
            User u = st.self(r);
            checkPayPwd(u, r.s("payPwd"));
            int diamonds = r.i("diamondNum", 0);
            if (diamonds <= 0) {
                throw new ApiError(Http.BAD_PARAM, "兑换数量错误");
            }
            if (u.diamonds < diamonds) {
                throw new ApiError(NOT_ENOUGH_DIAMONDS, "钻石不足");
            }
            double gold = diamonds * st.exchangeGoldRate;
            u.diamonds -= diamonds;
            u.gold += gold;
            st.bill(u, "exchange", gold, -diamonds, 0, "钻石兑换金币");
            return ok(st.walletJson(u));
        });

        s.on("/withDraw/exchange", r -> {
            User u = st.self(r);
            return ok(obj("uid", u.uid, "diamondNum", u.diamonds, "bankAccount", u.bankAccount,
                    "bankAccountName", u.bankAccountName, "phone", u.phone));
        });
        s.on("/withDraw/findList", r -> {
            List<Object> out = new ArrayList<>();
            for (WithdrawProd p : st.withdrawProds) {
                out.add(obj("cashProdId", p.id, "cashProdName", p.name, "diamondNum", p.diamonds));
            }
            return ok(out);
        });
        s.on("/withDraw/tax", r -> ok(obj("tips", "提现按" + st.withdrawProds.get(0).diamonds / st.withdrawProds.get(0).money
                + "钻石兑换1元，1-3个工作日到账")));
        s.on("/withDraw/bound", r -> {
            User u = st.self(r);
            if (u.phone == null) {
                throw new ApiError(AuthApi.NOT_BOUND, "请先绑定手机号");
            }
            String sent = st.smsCodes.get(u.phone);
            if (sent == null || !sent.equals(r.s("code"))) {
                throw new ApiError(AuthApi.WRONG_CODE, "验证码错误");
            }
            st.smsCodes.remove(u.phone);
            u.bankAccount = r.need("bankAccount");
            u.bankAccountName = r.need("bankAccountName");
            return ok("绑定成功");
        });
        s.on("/withDraw/withDrawCash", r -> {
            User u = st.self(r);
            WithdrawProd prod = null;
            for (WithdrawProd p : st.withdrawProds) {
                if (p.id.equals(r.s("pid"))) {
                    prod = p;
                }
            }
            if (prod == null) {
                throw new ApiError(Http.NOT_FOUND, "提现产品不存在");
            }
            if (u.bankAccount == null) {
                throw new ApiError(NO_BANK, "请先绑定提现账号");
            }
            checkPayPwd(u, r.s("paymentPwd"));
            if (u.diamonds < prod.diamonds) {
                throw new ApiError(NOT_ENOUGH_DIAMONDS, "钻石不足");
            }
            u.diamonds -= prod.diamonds;
            st.bill(u, "withdraw", 0, -prod.diamonds, prod.money, "提现" + prod.money + "元");
            return ok(obj("uid", u.uid, "diamondNum", u.diamonds, "goldNum", u.gold));
        });

        // withdrawals up to the end of the day of `date`, newest first, grouped by day
        s.on("/withDrawRecord/get", r -> ok(billsByDay(st, st.self(r), r, "withdraw")));
        // the wallet's other bills: 1 gifts received, 2 gifts sent, 3 top-ups (charges and redeemed codes)
        s.on("/billrecord/get", r -> {
            String[][] types = {{"gift"}, {"giftSend"}, {"charge", "redeem"}};
            int type = r.i("type", 0);
            if (type < 1 || type > types.length) {
                throw new ApiError(Http.BAD_PARAM, "账单类型错误");
            }
            return ok(billsByDay(st, st.self(r), r, types[type - 1]));
        });
    }

    private static Map<String, Object> billsByDay(Store st, User u, Http.Req r, String... types) {
        long until = endOfDay(r.l("date", System.currentTimeMillis()));
        List<Bill> list = new ArrayList<>();
        for (Bill b : st.bills) {
            if (b.uid == u.uid && Arrays.asList(types).contains(b.type) && b.recordTime <= until) {
                list.add(0, b);
            }
        }
        Map<String, List<Object>> byDay = new LinkedHashMap<>();
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        for (Bill b : Http.page(list, r.i("pageNo", 1), r.i("pageSize", 50))) {
            // a withdrawal's diamonds are given as spent (positive), the other bills' as they changed
            byDay.computeIfAbsent(day.format(new Date(b.recordTime)), k -> new ArrayList<>())
                    .add(obj("recordTime", b.recordTime, "diamondNum", "withdraw".equals(b.type) ? -b.diamonds : b.diamonds,
                            "goldNum", b.gold, "money", b.money, "showStr", b.showStr));
        }
        List<Object> billList = new ArrayList<>();
        for (Map.Entry<String, List<Object>> e : byDay.entrySet()) {
            billList.add(obj(e.getKey(), e.getValue()));
        }
        return obj("billList", billList);
    }

    static void registerRedPackets(StubServer s) {
        Store st = s.store;
        s.on("/statpacket/get", r -> {
            User u = st.user(r.l("uid", 0));
            return ok(obj("uid", u.uid, "packetName", "现金红包", "type", 1, "packetNum", u.redPacket,
                    "registerCout", 0, "chargeBonus", 0.0));
        });
        s.on("/redpacket/list", r -> {
            List<Object> out = new ArrayList<>();
            for (int i = 0; i < RED_PACKET_PRODS.length; i++) {
                out.add(obj("packetId", i + 1, "prodStauts", 1, "seqNo", i + 1, "packetNum", RED_PACKET_PRODS[i]));
            }
            return ok(out);
        });
        s.on("/redpacket/drawlist", r -> {
            List<Object> out = new ArrayList<>();
            for (int i = st.bills.size() - 1; i >= 0 && out.size() < 20; i--) {
                Bill b = st.bills.get(i);
                if ("redpacket".equals(b.type)) {
                    User u = st.user(b.uid);
                    out.add(obj("uid", u.uid, "nick", u.nick, "avatar", u.avatar, "createTime", b.recordTime,
                            "packetNum", (int) b.money));
                }
            }
            return ok(out);
        });
        s.on("/redpacket/withdraw", r -> {
            User u = st.self(r);
            int id = r.i("packetId", 0);
            if (id < 1 || id > RED_PACKET_PRODS.length) {
                throw new ApiError(Http.NOT_FOUND, "提现金额不存在");
            }
            checkPayPwd(u, r.s("paymentPwd"));
            int amount = RED_PACKET_PRODS[id - 1];
            if (u.redPacket < amount) {
                throw new ApiError(NOT_ENOUGH_DIAMONDS, "红包余额不足");
            }
            u.redPacket -= amount;
            st.bill(u, "redpacket", 0, 0, amount, "红包提现" + amount + "元");
            return ok(obj("uid", u.uid, "packetNum", u.redPacket));
        });
    }

    private static void checkPayPwd(User u, String pwd) {
        if (u.payPwd == null) {
            throw new ApiError(NO_PAY_PWD, "请先设置支付密码");
        }
        if (!u.payPwd.equals(pwd)) {
            throw new ApiError(WRONG_PAY_PWD, "支付密码错误");
        }
    }

    private static long endOfDay(long t) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(t);
        c.set(Calendar.HOUR_OF_DAY, 23);
        c.set(Calendar.MINUTE, 59);
        c.set(Calendar.SECOND, 59);
        c.set(Calendar.MILLISECOND, 999);
        return c.getTimeInMillis();
    }
}
