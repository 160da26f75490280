package com.dorsabex.htmusic.mymodule.bean;

/**
 * Reply of /get-contract-text: the contract a recruiter is about to send, as HTML, and its number.
 */
public class ContracBean extends BaseBean {
    public DataBean data;

    public static class DataBean {
        public String content;
        public String contract_sn;
    }
}
