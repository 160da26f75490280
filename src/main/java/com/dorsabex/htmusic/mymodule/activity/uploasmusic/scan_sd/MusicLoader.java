package com.dorsabex.htmusic.mymodule.activity.uploasmusic.scan_sd;

import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import java.io.File;
import java.util.Locale;

/**
 * Finds the audio files on the device's storage by walking its folders, and reads a file's tags (title, singer,
 * duration, bitrate) with the system's media metadata reader.
 */
public class MusicLoader {
    private static final String[] EXTENSIONS = {".mp3", ".wav", ".m4a", ".aac", ".flac", ".ogg", ".wma", ".ape", ".amr"};
    /** Files under this size are skipped when small files are filtered out. */
    public static final long SMALL_FILE = 100 * 1024;

    /** What a walk reports: each folder it enters (answering false stops the walk) and each song it finds. */
    public interface ScanListener {
        boolean onFolder(File folder);

        void onSong(Song song);
    }

    /** Walks the folder and every folder below it; returns false once the listener stops it. */
    public static boolean scan(File folder, boolean skipSmall, ScanListener listener) {
        if (!listener.onFolder(folder)) return false;
        File[] files = folder.listFiles();
        if (files == null) return true;
        for (File file : files) {
            if (file.isDirectory()) {
                if (!file.getName().startsWith(".") && !scan(file, skipSmall, listener)) return false;
            } else if (isMusic(file) && !(skipSmall && file.length() < SMALL_FILE)) {
                Song song = getSongInfo(file);
                if (song != null) listener.onSong(song);
            }
        }
        return true;
    }

    public static boolean isMusic(File file) {
        String name = file.getName().toLowerCase(Locale.ROOT);
        for (String ext : EXTENSIONS) if (name.endsWith(ext)) return true;
        return false;
    }

    /** The file's tags, its name standing in for a missing title; null when the file can't be read. */
    public static Song getSongInfo(File file) {
        if (file == null || !file.exists()) return null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(file.getPath());
            Song song = new Song();
            String name = file.getName();
            String title = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
            song.setName(TextUtils.isEmpty(title) ? (name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name) : title);
            String singer = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
            song.setSinger(TextUtils.isEmpty(singer) ? "未知歌手" : singer);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            song.setDuration(TextUtils.isEmpty(duration) ? 0 : Long.parseLong(duration));
            song.setBitrate(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE));
            song.setPath(file.getPath());
            song.setSize(file.length());
            String first = song.getName().substring(0, 1).toUpperCase(Locale.ROOT);
            song.setSortLetters(first.matches("[A-Z]") ? first : "#");
            return song;
        } catch (RuntimeException e) {
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
