package com.dorsabex.htmusic.mymodule.bean;

import java.util.List;

/**
 * Reply of /get-contract-log: what happened to a contract, oldest first.
 */
public class StateRecordBean extends BaseBean {
    public List<RecordBean> data;

    public static class RecordBean {
        public String title;
        public String updated_at;
        public String content;
        /** 2 for the record that ended the contract. */
        private int is_end;

        public int is_end() {
            return is_end;
        }
    }
}
