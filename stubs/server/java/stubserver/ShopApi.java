// Stands in for part of the app's own backend server: its car-shop, garage and gift-wall calls.
package stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubserver.Http.ApiError;
import stubserver.Store.Car;
import stubserver.Store.Ornament;
import stubserver.Store.User;

import static stubserver.Http.obj;
import static stubserver.Http.ok;

/**
 * Shop: cars bought with gold, the user's garage, giving a car, owned decorations, gift wall
 * (CarModel, RequestService ornaments/my, giftwall/get).
 */
final class ShopApi {
    private static final long DAY = 86400000L;

    private ShopApi() {
    }

    static void register(StubServer s) {
        Store st = s.store;

        s.on("/car/goods", r -> {
            User u = st.users.get(r.l("uid", 0));
            List<Object> out = new ArrayList<>();
            List<Car> onSale = new ArrayList<>();
            for (Car c : st.cars.values()) {
                if (c.status == 1) {
                    onSale.add(c);
                }
            }
            for (Car c : Http.page(onSale, r.i("page", 1), r.i("pageSize", 20))) {
                out.add(st.carJson(c, u, r.base));
            }
            return ok(out);
        });
        s.on("/car/car/goods/*", r -> {
            String id = r.path.substring(r.path.lastIndexOf('/') + 1);
            Car c = id.matches("\\d+") ? st.cars.get(Integer.parseInt(id)) : null;
            if (c == null) {
                throw new ApiError(Http.NOT_FOUND, "座驾不存在");
            }
            return ok(st.carJson(c, null, r.base));
        });
        // first the entry with id 0 (drive no car: CarGarageAdapter's first row), then the cars owned
        s.on("/car/carport/list", r -> {
            User u = st.self(r);
            List<Object> out = new ArrayList<>();
            out.add(obj("id", 0, "name", "不使用座驾", "status", 3, "using", u.carInUse == 0 ? 1 : 0));
            for (Map.Entry<Integer, Long> e : u.cars.entrySet()) {
                if (e.getValue() > System.currentTimeMillis()) {
                    out.add(st.carJson(st.cars.get(e.getKey()), u, r.base));
                }
            }
            return ok(out);
        });
        s.on("/car/pay/byGold", r -> {
            User u = st.self(r);
            Car c = car(st, r.i("carId", 0));
            st.spendGold(u, c.price, "购买座驾" + c.name);
            give(u, c);
            return ok(st.carJson(c, u, r.base));
        });
        s.on("car/pay/giveByGold", r -> {
            User u = st.self(r);
            Car c = car(st, r.i("carId", 0));
            User target = st.user(r.l("targetUid", 0));
            if (target == u) {
                throw new ApiError(Http.BAD_PARAM, "不能赠送给自己");
            }
            st.spendGold(u, c.price, "赠送座驾" + c.name);
            give(target, c);
            return ok("赠送成功");
        });
        // carId of a car the user owns starts using it; carId 0 stops using any
        s.on("/car/carport/use", r -> {
            User u = st.self(r);
            int carId = r.i("carId", 0);
            if (carId > 0) {
                Long expire = u.cars.get(carId);
                if (expire == null || expire <= System.currentTimeMillis()) {
                    throw new ApiError(Http.NOT_FOUND, "你没有该座驾");
                }
            }
            u.carInUse = Math.max(0, carId);
            return ok(null);
        });

        // decorations a user owns (user = whose wall, else uid), of one classify; the app reads isSell true as
        // "not for sale" (不出售) and current as the id of the one worn
        s.on("ornaments/my", r -> {
            User owner = st.user(r.has("user") ? r.l("user", 0) : r.l("uid", 0));
            int classify = r.i("classify", -1);
            boolean withExpired = r.b("expire", false);
            long now = System.currentTimeMillis();
            List<Object> out = new ArrayList<>();
            for (Map.Entry<Long, Long> e : owner.ornaments.entrySet()) {
                Ornament o = st.ornaments.get(e.getKey());
                boolean valid = e.getValue() > now;
                if (o == null || (classify >= 0 && o.classify != classify) || (!valid && !withExpired)) {
                    continue;
                }
                out.add(obj("id", o.id, "name", o.name, "desc", o.name, "classify", o.classify, "days", o.days,
                        "goldNum", o.goldNum, "isSell", !o.isSell, "status", valid ? 1 : 0,
                        "current", o.classify == 1 ? owner.carOrnamentInUse : owner.headwearInUse,
                        "svgUrl", Store.ornamentPic(o, r.base), "bgUrl", Store.ornamentPic(o, r.base),
                        "systemTime", now, "ornamentsRecord", obj("uid", owner.uid, "ornamentsId", o.id,
                                "startAt", e.getValue() - o.days * DAY, "endAt", e.getValue(), "status", valid)));
            }
            return ok(out);
        });

        // gifts are not sent through this server yet: gift walls stay empty
        s.on("giftwall/get", r -> {
            st.user(r.l("uid", 0));
            return ok(new ArrayList<>());
        });
    }

    private static Car car(Store st, int id) {
        Car c = st.cars.get(id);
        if (c == null) {
            throw new ApiError(Http.NOT_FOUND, "座驾不存在");
        }
        if (c.status != 1) {
            throw new ApiError(Http.GOODS_OFF_SHELF, "该座驾已下架");
        }
        return c;
    }

    /** Adds the car's days, after what is left of an earlier purchase. */
    private static void give(User u, Car c) {
        long now = System.currentTimeMillis();
        long from = Math.max(now, u.cars.getOrDefault(c.id, 0L));
        u.cars.put(c.id, from + c.days * DAY);
    }
}
