package com.dorsabex.htmusic.toolmodule.utils.fileupload.ali_file_upload;

import com.dorsabex.htmusic.mymodule.bean.BaseBean;
import com.dorsabex.htmusic.mymodule.bean.SeaFileInfoBean;

import java.util.List;

/**
 * Reply of /member.check_file/app: the stored files among the md5s asked for.
 */
public class FileBean extends BaseBean {
    public List<DataBean> data;

    public static class DataBean {
        /** The file's md5, as a picture field of a profile or work takes it. */
        public String imgpic;
        public SeaFileInfoBean sea_file_info;

        public String getImgpic() {
            return imgpic;
        }
    }
}
