package com.dorsabex.htmusic.mymodule.activity.myaccount.bean;

import java.io.Serializable;

/**
 * Reply of /member.fish/index: the balance, the least that may be withdrawn and the bound bank card. It travels to
 * the card and withdrawal screens, so it is Serializable.
 */
public class MyDoughnutBean implements Serializable {
    public DataBean data;

    public static class DataBean implements Serializable {
        public String fish;
        public String min_cash_fish;
        /** The bound card; its id_card is null when no card is bound. */
        public BankList bank_list;
    }

    public static class BankList implements Serializable {
        public String id;
        public String id_card;
        public String name;
        public String bank_name;
        public String account_no;
        public String icon;
        public String mobile;
        public BankCardBean.IconInfo icon_info;
    }
}
