/*
 * Exercises the upload screen for its three kinds of work (audio, lyrics and poster) and for
 * editing existing works, signed in as 1001 with permissions granted. Audio is chosen through a
 * chain of started activities ending in a scanned song list. Lyrics pass through a preview
 * activity whose result is fed back to the screen, and posters through a picker result. Outcomes
 * are checked on backend tables: the last works row for new works, the row with a given id for
 * edits, and the oss_tokens count for how many uploads began. The write helper creates zero-filled
 * files, and ShadowMediaMetadataRetriever supplies their bitrates and titles.
 */
package com.dorsabex.htmusic.mymodule.activity;

import static com.dorsabex.htmusic.AppRunner.allowPermissions;
import static com.dorsabex.htmusic.AppRunner.backend;
import static com.dorsabex.htmusic.AppRunner.nextStarted;
import static com.dorsabex.htmusic.AppRunner.open;
import static com.dorsabex.htmusic.AppRunner.signIn;
import static com.dorsabex.htmusic.AppRunner.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dorsabex.htmusic.R;
import com.dorsabex.htmusic.mymodule.bean.WorksFragmentBean;
import com.dorsabex.htmusic.toolmodule.EditTextActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.nio.file.Files;

import backend.BackendServer;

/** ORD-30 and ORD-32 with NAV-LYRICS-PREVIEW: audio picked through the scan, lyrics and poster works uploaded, and a work changed. */
@RunWith(RobolectricTestRunner.class)
public class UploadingActivityTest {
    /**
     * Created in setUp and stopped in tearDown; all table checks read this instance.
     */
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = backend();
        signIn(server, "1001");
        // Granted before any activity is built, so the screens start with the permissions already
        // held.
        allowPermissions();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Creates a zero-filled file of the given byte size under external storage; since contents are
     * all zeros, only the name, the size and any registered metadata distinguish files.
     */
    private static File write(String name, int size) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), name);
        Files.write(file.toPath(), new byte[size]);
        return file;
    }

    /** The work the signed-in user added last. */
    private JSONObject lastWork() {
        // Indexes size minus one, so the works table must hold at least one row when this is
        // called.
        return (JSONObject) server.table("works").get(server.table("works").size() - 1);
    }

    /**
     * Fills the title and introduction fields every kind of work shares.
     */
    private static void fill(UploadingActivity activity, String title, String intro) {
        ((EditText) activity.findViewById(R.id.et_musicName)).setText(title);
        ((EditText) activity.findViewById(R.id.et_jianjie)).setText(intro);
    }

    /** Picks a song through the scan chain the audio tab's button starts, and returns to the screen; returns the list. */
    private static Activity pick(ActivityController<UploadingActivity> controller, int row) throws Exception {
        // The audio tab's pre-upload button starts the scan chain.
        controller.get().findViewById(R.id.beforeUpload).performClick();
        // Pausing mirrors the upload screen being covered by the started activities, so the later
        // resume runs the screen's return path.
        controller.pause();
        // nextStarted waits for the next started intent and open builds that activity; tv_begin on
        // the first one starts the scan.
        open(nextStarted(5)).findViewById(R.id.tv_begin).performClick();
        // The second started activity is only opened; the song list is the third, which gets the
        // larger limit.
        open(nextStarted(5));
        Activity list = open(nextStarted(10));
        // Clicks the given row through the ListView shadow, which picks that song.
        shadowOf((ListView) list.findViewById(R.id.list_view)).performItemClick(row);
        // Resuming the upload screen lets it act on the picked song, as when the user comes back
        // from the list.
        controller.resume();
        return list;
    }

    @Test
    public void audioPickedThroughTheScanIsUploadedOnlyAt128kbps() throws Exception {
        // Both 120 KiB (122880 byte) mp3 files are listed, while the 1 KiB ring.mp3 and the .txt
        // file are not, which the total of 2 checked below shows.
        File low = write("low.mp3", 120 * 1024);
        // 96000 bps is below the 128 kbps the screen requires, so this file is listed but refused
        // when picked.
        ShadowMediaMetadataRetriever.addMetadata(low.getPath(), MediaMetadataRetriever.METADATA_KEY_BITRATE, "96000");
        File good = write("zz.mp3", 120 * 1024);
        ShadowMediaMetadataRetriever.addMetadata(good.getPath(), MediaMetadataRetriever.METADATA_KEY_BITRATE, "320000");
        // Its title tag, not its file name, puts it first in the list.
        ShadowMediaMetadataRetriever.addMetadata(good.getPath(), MediaMetadataRetriever.METADATA_KEY_TITLE, "Blue Sky");
        write("ring.mp3", 1024);
        write("notes.txt", 120 * 1024);
        ActivityController<UploadingActivity> controller = Robolectric.buildActivity(UploadingActivity.class).setup();
        UploadingActivity activity = controller.get();

        // Row 1 is low.mp3, since the titled song sorts first; its 96000 bps bitrate makes the
        // screen refuse it with a Snackbar, and the list header counts 2 songs.
        assertEquals("共2首", ((TextView) pick(controller, 1).findViewById(R.id.tv_total_song)).getText().toString());
        waitFor(() -> activity.findViewById(android.support.design.R.id.snackbar_text) != null, 5);
        assertEquals("请选择码率128kbs以上的歌曲上传哦~~",
                ((TextView) activity.findViewById(android.support.design.R.id.snackbar_text)).getText().toString());

        // Row 0 is the 320000 bps song, which passes the bitrate check and starts the upload.
        pick(controller, 0);
        TextView progress = activity.findViewById(R.id.tv_progress);
        // The progress text reaching its finished state marks the audio upload as done before the
        // form is sent.
        waitFor(() -> "上传完成".equals(progress.getText().toString()), 10);
        fill(activity, "夜航-作曲", "夜里写的歌");
        ((EditText) activity.findViewById(R.id.et_lyrics)).setText("夜色");
        activity.findViewById(R.id.btn_confirm).performClick();
        // Waiting on the title of the last works row proves the create request reached the server.
        waitFor(() -> "夜航-作曲".equals(lastWork().getString("title")), 10);
        // Audio works are stored with type 1, while the lyrics and poster tests below expect 2 and
        // 3.
        assertEquals(1, lastWork().getIntValue("type"));
        assertEquals("夜色", lastWork().getString("text"));
        // The stored file path keeps the audio's .mp3 extension.
        assertTrue(lastWork().getString("file").endsWith(".mp3"));
    }

    @Test
    public void lyricsAreUploadedAsTheirPreview() throws Exception {
        UploadingActivity activity = Robolectric.buildActivity(UploadingActivity.class).setup().get();
        // Switches to the lyrics tab and picks a background colour swatch, which is passed on to
        // the preview.
        activity.findViewById(R.id.btn_lyrics).performClick();
        activity.findViewById(R.id.iv_upload_color_e2ffcc).performClick();
        fill(activity, "晚风", "一段歌词");
        ((EditText) activity.findViewById(R.id.et_lyrics)).setText("晚风吹过");
        // For lyrics the confirm opens a preview instead of posting at once; nothing is stored
        // until its result returns.
        activity.findViewById(R.id.btn_confirm).performClick();

        Intent preview = nextStarted(5);
        // The preview receives the chosen colour resource id; 0 is only the default if the extra
        // were missing.
        assertEquals(R.color.color_E2FFCC, preview.getIntExtra("color", 0));
        PreviewLyricsActivity card = Robolectric.buildActivity(PreviewLyricsActivity.class, preview).setup().get();
        card.findViewById(R.id.btn_confirm).performClick();
        // Delivers the preview's own result intent back to the upload screen as an OK result,
        // which triggers the upload of the lyrics work.
        shadowOf(activity).receiveResult(preview, Activity.RESULT_OK, shadowOf(card).getResultIntent());
        waitFor(() -> "晚风".equals(lastWork().getString("title")), 10);
        assertEquals(2, lastWork().getIntValue("type"));
        assertEquals("晚风吹过", lastWork().getString("text"));
        // The lyric card is stored as a .jpg image in imgpic.
        assertTrue(lastWork().getString("imgpic").endsWith(".jpg"));
    }

    @Test
    public void posterIsUploadedWithItsWatermarkChoice() throws Exception {
        // A 3000-byte file is enough, since only its name and presence matter to the picker
        // result.
        File picture = write("poster.png", 3000);
        UploadingActivity activity = Robolectric.buildActivity(UploadingActivity.class).setup().get();
        activity.findViewById(R.id.btn_posters).performClick();
        // The watermark box is ticked before the image is picked, so the saved work records
        // is_watermark as 1.
        activity.findViewById(R.id.cb_tag).performClick();
        activity.findViewById(R.id.ll_upload_post).performClick();
        // The poster area starts a picker; the test answers it with a file URI instead of a real
        // gallery.
        Intent picker = nextStarted(5);
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        fill(activity, "海报-设计", "新海报");
        // The confirm becomes enabled asynchronously after the pick, so it is awaited before the
        // click.
        waitFor(() -> activity.findViewById(R.id.btn_confirm).isEnabled(), 10);
        activity.findViewById(R.id.btn_confirm).performClick();
        waitFor(() -> "海报-设计".equals(lastWork().getString("title")), 10);
        assertEquals(3, lastWork().getIntValue("type"));
        // is_watermark is stored as the string 1.
        assertEquals("1", lastWork().getString("is_watermark"));
        assertTrue(lastWork().getString("imgpic").endsWith(".png"));
    }

    @Test
    public void aWorkIsChanged() throws Exception {
        // Seeds a files row whose md5 the edited work points at, so the backend can resolve the
        // existing image; the final assertion expects this row's path in imgpic.
        JSONObject file = new JSONObject();
        file.put("md5", "0123456789abcdef0123456789abcdef");
        file.put("path", "/upload/banner_home.png");
        file.put("file_type", "1");
        server.table("files").add(file);
        JSONObject seeded = null;
        // Finds work 6001 by id; if it were absent, seeded would stay null and the put below would
        // throw.
        for (Object o : server.table("works")) if (((JSONObject) o).getIntValue("id") == 6001) seeded = (JSONObject) o;
        seeded.put("imgpic_md5", file.getString("md5"));
        WorksFragmentBean.DataBean bean = new WorksFragmentBean.DataBean();
        bean.id = 6001;
        bean.type = 3;
        bean.title = "夏夜海报";
        bean.text = "";
        bean.describe = "一张夏夜主题的海报";
        bean.imgpic_info = new WorksFragmentBean.ImgpicInfoBean();
        bean.imgpic_info.md5 = file.getString("md5");
        // The link is the server URL without its /api suffix plus the upload path, the same file
        // the seeded files row describes.
        bean.imgpic_info.link = server.url().replace("/api", "") + "/upload/banner_home.png";
        // Passing a bean opens the screen in edit mode, shown by the confirm label checked next.
        UploadingActivity activity = Robolectric.buildActivity(UploadingActivity.class, new Intent().putExtra("bean", bean)).setup().get();
        assertEquals("确认修改", ((TextView) activity.findViewById(R.id.btn_confirm)).getText().toString());

        // In edit mode a tap on the title opens EditTextActivity instead of editing in place.
        activity.findViewById(R.id.et_musicName).performClick();
        Intent editor = nextStarted(5);
        assertEquals(EditTextActivity.class.getName(), editor.getComponent().getClassName());
        // The editor's answer is delivered with result code 3103 and the new title under content.
        shadowOf(activity).receiveResult(editor, 3103, new Intent().putExtra("content", "盛夏海报"));
        activity.findViewById(R.id.btn_confirm).performClick();
        // Copied to a local that is never reassigned, because seeded is assigned in the loop and
        // so cannot be used in the lambda.
        JSONObject work = seeded;
        waitFor(() -> "盛夏海报".equals(work.getString("title")), 10);
        // imgpic still holds the original path, so the edit reused the stored image without
        // uploading a new one.
        assertEquals("/upload/banner_home.png", work.getString("imgpic"));
    }

    private static UploadingActivity withSong(ActivityController<UploadingActivity> controller) throws Exception {
        // The only file this helper writes: a 120 KiB song at 320000 bps, picked as row 0.
        File song = write("song.mp3", 120 * 1024);
        ShadowMediaMetadataRetriever.addMetadata(song.getPath(), MediaMetadataRetriever.METADATA_KEY_BITRATE, "320000");
        pick(controller, 0);
        return controller.get();
    }

    /** Picks a cover from the audio tab and returns to the screen once it is stored. */
    private static void cover(ActivityController<UploadingActivity> controller) throws Exception {
        UploadingActivity activity = controller.get();
        // tv_addPic starts an image picker for the cover.
        activity.findViewById(R.id.tv_addPic).performClick();
        Intent picker = nextStarted(5);
        // The pause before the result and the resume after it mirror leaving for the picker and
        // coming back.
        controller.pause();
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(write("cover.png", 3000))));
        controller.resume();
        // deleImg becomes visible once the cover is stored, which marks the end of the cover step.
        waitFor(() -> activity.findViewById(R.id.deleImg).getVisibility() == android.view.View.VISIBLE, 10);
    }

    /** Texts written first, then the audio: once stored the work can be sent; a cover changed later sends no audio again. */
    @Test
    public void audioAfterTheTextsReadiesTheWorkAndIsSentOnce() throws Exception {
        ActivityController<UploadingActivity> controller = Robolectric.buildActivity(UploadingActivity.class).setup();
        // The texts are filled before any audio is picked, the order this test is about.
        fill(controller.get(), "夜航-作曲", "夜里写的歌");
        ((EditText) controller.get().findViewById(R.id.et_lyrics)).setText("夜色");
        UploadingActivity activity = withSong(controller);
        TextView progress = activity.findViewById(R.id.tv_progress);
        waitFor(() -> "上传完成".equals(progress.getText().toString()), 10);
        // With the texts already filled, the finished audio upload alone enables the confirm.
        assertTrue(activity.findViewById(R.id.btn_confirm).isEnabled());

        cover(controller);
        // Deleting and re-picking the cover forces a second cover upload.
        activity.findViewById(R.id.deleImg).performClick();
        cover(controller);
        // The sleep gives a repeated upload time to begin before counting; the always-true wait
        // passes on its first check.
        Thread.sleep(500);
        waitFor(() -> true, 1);
        // Three tokens: one for the audio and one for each of the two covers; a fourth would mean
        // the audio was sent again.
        assertEquals(3, server.table("oss_tokens").size());
    }

    /** An audio upload that failed is not started again when the screen comes back. */
    @Test
    public void failedAudioIsNotSentAgainOnReturn() throws Exception {
        // Forbidding the token route makes the audio upload fail.
        server.forbidden.add("/member.check_file/gettoken");
        ActivityController<UploadingActivity> controller = Robolectric.buildActivity(UploadingActivity.class).setup();
        UploadingActivity activity = withSong(controller);
        // The pre-upload button showing again marks the failed upload.
        waitFor(() -> activity.findViewById(R.id.beforeUpload).getVisibility() == android.view.View.VISIBLE, 10);
        // The pause and resume stand for the user returning to the screen; the button staying
        // visible shows the upload did not restart.
        controller.pause().resume();
        assertEquals(android.view.View.VISIBLE, activity.findViewById(R.id.beforeUpload).getVisibility());
    }

    /**
     * Builds an edit bean for an existing work with the description, a fixed image md5 and a link
     * under the backend's upload path.
     */
    private WorksFragmentBean.DataBean work(int id, int type, String title, String text) {
        WorksFragmentBean.DataBean bean = new WorksFragmentBean.DataBean();
        bean.id = id;
        bean.type = type;
        bean.title = title;
        bean.text = text;
        bean.describe = "简介";
        bean.imgpic_info = new WorksFragmentBean.ImgpicInfoBean();
        bean.imgpic_info.md5 = "0123456789abcdef0123456789abcdef";
        bean.imgpic_info.link = server.url().replace("/api", "") + "/upload/banner_home.png";
        return bean;
    }

    /**
     * Returns the works row with that id, or null when none matches.
     */
    private JSONObject stored(int id) {
        for (Object o : server.table("works")) if (((JSONObject) o).getIntValue("id") == id) return (JSONObject) o;
        return null;
    }

    /** A lyrics work's changed text and a poster's changed watermark reach the server. */
    @Test
    public void changesLyricsTextAndPosterWatermark() throws Exception {
        // Editing the lyrics work 6002 also goes through the preview, exactly as a new lyrics work
        // does.
        UploadingActivity lyrics = Robolectric.buildActivity(UploadingActivity.class, new Intent().putExtra("bean", work(6002, 2, "晚风歌词", "晚风吹过"))).setup().get();
        ((EditText) lyrics.findViewById(R.id.et_lyrics)).setText("晚风又吹过");
        lyrics.findViewById(R.id.btn_confirm).performClick();
        Intent preview = nextStarted(5);
        PreviewLyricsActivity card = Robolectric.buildActivity(PreviewLyricsActivity.class, preview).setup().get();
        card.findViewById(R.id.btn_confirm).performClick();
        shadowOf(lyrics).receiveResult(preview, Activity.RESULT_OK, shadowOf(card).getResultIntent());
        // The changed text arriving on row 6002 shows the edit updated that work in place.
        waitFor(() -> "晚风又吹过".equals(stored(6002).getString("text")), 10);

        UploadingActivity poster = Robolectric.buildActivity(UploadingActivity.class, new Intent().putExtra("bean", work(6001, 3, "夏夜海报", ""))).setup().get();
        // Ticks the watermark on poster 6001 and confirms without picking a new image.
        poster.findViewById(R.id.cb_tag).performClick();
        poster.findViewById(R.id.btn_confirm).performClick();
        waitFor(() -> "1".equals(stored(6001).getString("is_watermark")), 10);
    }
}
