package com.dorsabex.htmusic.mymodule.activity.myaccount.bean;

import com.dorsabex.htmusic.mymodule.bean.BaseBean;

/**
 * Reply of /member.fish/log_info: one record of the balance.
 */
public class ConsumptionDetailsBean extends BaseBean {
    public DataBean data;

    public static class DataBean {
        /** 1 recharge, 2 withdrawal, 3 project payment, 4 project income, 5 refund. */
        public int type;
        public Object fish_handle;
        public CashInfo cash_info;
        public ProjectInfo project_info;
        public String serial_number;
        public String remark;
        public String created_at;
        public PayInfo pay_info;
    }

    public static class CashInfo {
        /** -2 cancelled, -1 failed, 0 pending, 1 paid out. */
        public int status;
        public String bank;
        public String account_no;
    }

    public static class ProjectInfo {
        public String text;
        public String id;
        public Object money;
        public Object discount_money;
    }

    public static class PayInfo {
        public String pay_type_text;
    }
}
