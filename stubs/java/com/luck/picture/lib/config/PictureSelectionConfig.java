/* Stand-in for PictureSelector's PictureSelectionConfig (com.luck.picture): the suffix of camera files. */
package com.luck.picture.lib.config;

public class PictureSelectionConfig {
    public String suffixType = ".jpg";
}
