package com.dorsabex.htmusic.mymodule.bean;

import java.util.List;

/**
 * Reply of /user/photo: a user's album.
 */
public class PhotoFragmentBean extends BaseBean {
    public List<DataBean> data;

    public static class DataBean {
        /** 0 marks the album's "add" cell. */
        public int id;
        public ImgpicInfoBean imgpic_info;
    }

    public static class ImgpicInfoBean {
        public String link;
    }
}
