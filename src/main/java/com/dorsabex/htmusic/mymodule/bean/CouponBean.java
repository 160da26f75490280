/*
 * Holds the data part of a coupon response: a list of MyCouponFragmentBean.DataBean entries and a
 * can_use_num count, each with a getter and setter.
 */
package com.dorsabex.htmusic.mymodule.bean;

import java.util.ArrayList;
import java.util.List;

public class CouponBean extends BaseBean {


    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    private DataBean data;

    public static class DataBean {
        private List<MyCouponFragmentBean.DataBean> coupon;
        private int can_use_num;

        public List<MyCouponFragmentBean.DataBean> getCoupon() {

            // Never returns null; when no list is set it returns a new empty list on each call, so
            // items added to that list are not kept in the bean.
            if (null == coupon) {
                return new ArrayList<>();
            }
            return coupon;
        }

        public void setCoupon(List<MyCouponFragmentBean.DataBean> coupon) {
            this.coupon = coupon;
        }

        public int getCan_use_num() {
            return can_use_num;
        }

        public void setCan_use_num(int can_use_num) {
            this.can_use_num = can_use_num;
        }
    }
}
