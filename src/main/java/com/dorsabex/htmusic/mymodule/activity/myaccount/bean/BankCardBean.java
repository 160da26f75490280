package com.dorsabex.htmusic.mymodule.activity.myaccount.bean;

import java.io.Serializable;

/**
 * Reply of /member.bank/add: the card just bound. AddCreditCardActivity hands it back to its caller.
 */
public class BankCardBean implements Serializable {
    public DataBean data;

    public static class DataBean implements Serializable {
        public String id;
        public String account_no;
        public String bank_name;
        public String icon;
        /** The holder's ID number. */
        public String id_card;
        public String mobile;
        /** The holder's name. */
        public String name;
        public IconInfo icon_info = new IconInfo();
    }

    public static class IconInfo implements Serializable {
        public String link;
    }
}
