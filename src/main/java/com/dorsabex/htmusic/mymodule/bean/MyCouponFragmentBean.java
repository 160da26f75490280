package com.dorsabex.htmusic.mymodule.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Coupons of the signed-in user.
 */
public class MyCouponFragmentBean extends BaseBean {
    public List<DataBean> data;

    public static class DataBean implements Serializable {
        public int id;
        /** 1 a trade coupon, else a service-fee coupon. */
        public int type;
        public String money;
        public String min_use_price;
        /** Seconds. */
        public long end_time;
        /** Seconds; above 0 once used. */
        public long use_time;
        public int can_use;
        public String title;
    }
}
