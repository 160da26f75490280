package com.dorsabex.htmusic.mymodule.activity.myaccount.bean;

import java.util.List;

/**
 * Reply of /member.fish/fish_log: one page of the balance's records, grouped by month.
 */
public class MyDoughnutRecordBean {
    public DataBeanX data;

    public static class DataBeanX {
        public List<DataBean> data;

        public static class DataBean {
            public String month;
            public List<MonthDataBean> month_data;

            /** One record, or a month's heading (itemType 65281) in the list. */
            public static class MonthDataBean {
                public String id;
                public String title;
                /** Signed amount, such as "+100.00" or "-50.00". */
                public String fish_handle;
                public String created_at;
                public String month;
                /** 65281 a month's heading, 65282 a record. */
                public int itemType;
            }
        }
    }
}
