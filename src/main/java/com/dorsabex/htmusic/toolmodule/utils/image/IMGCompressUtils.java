package com.dorsabex.htmusic.toolmodule.utils.image;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The files a screen hands to the uploader, shared between screens.
 */
public class IMGCompressUtils {
    public static List<File> files = new ArrayList<>();
    public static int count;
}
