/*
 * Holds one reply: code and msg at the top and the user's fields in data. The sex and birthday
 * visibility flags sit behind getter and setter pairs instead of public fields. Both classes
 * implement Serializable, so a whole reply, with its bindings, can go through Java serialization.
 */
package com.dorsabex.htmusic.toolmodule.base.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A user as the server sends it (login, registration and profile replies): the field names are the JSON keys.
 */
public class UserInfo implements Serializable {
    public int code;
    public String msg;
    /**
     * Starts as an empty DataBean, so a reply without data still gives getData a non-null object;
     * only setData can put null here.
     */
    private DataBean data = new DataBean();

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {
        public String id;
        public String uid;
        public String hx_id;
        public String nickname;
        public String head;
        public String mobile;
        public String email;
        public String city_name;
        public String province;
        public String city;
        public int sex;
        public String age;
        public String auth_work_type;
        public String auth_work_type_text;
        public String style_ids;
        public String style_text;
        public String wx_contact;
        public String qq_contact;
        public String weibo_contact;
        public String cooperation_offer;
        public String school;
        public String works_desc;
        public String self_evaluation;
        /**
         * Nothing initialises this list, so it stays null unless it is set.
         */
        public List<BindBean> third_binds;
        // 0: everyone may see the sex / the age
        private int is_show_sex;
        private int is_show_birthday;

        public int is_show_sex() {
            return is_show_sex;
        }

        public void set_show_sex(int is_show_sex) {
            this.is_show_sex = is_show_sex;
        }

        public int is_show_birthday() {
            return is_show_birthday;
        }

        public void set_show_birthday(int is_show_birthday) {
            this.is_show_birthday = is_show_birthday;
        }

        /** A bound third-party account: type 1 WeChat, 2 QQ, 3 Weibo. */
        public static class BindBean implements Serializable {
            public int type;
            public String nickname;
        }
    }
}
