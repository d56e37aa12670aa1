package beldador.wlm.com.beldador;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Map;

import beldador.wlm.com.Host;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;
import beldador.wlm.com.fragment.Amessages;
import beldador.wlm.com.javabean.ProductBean;
import stub.backend.BackendStub;

@RunWith(RobolectricTestRunner.class)
public class VideoPostTest {
    /** The camera button's dialog, then the recorder, shot for 3.3 s; returns the recorder. */
    static VideoRecordersActivity recorder(Activity from) throws Exception {
        // The camera button shows a dialog, and that dialog's record entry opens the recorder.
        Host.view(from, "ll_bottom_bar_camera").performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_video_record).performClick();
        VideoRecordersActivity rec = (VideoRecordersActivity) Host.follow(from);
        // This click starts recording; callers advance the clock themselves and click again to
        // stop.
        Host.view(rec, "shoot_button").performClick();
        return rec;
    }

    @Test
    public void aRecordedVideoIsUploadedAndPublishedToThePosts() throws Exception {
        // The user is logged in so that the upload token is granted.
        int me = Host.loginFresh();
        ShaishaiActivity posts = Host.open(ShaishaiActivity.class);
        VideoRecordersActivity rec = recorder(posts);
        // 3300 ms passes the three-second minimum, whereas 1500 ms in
        // shortShotsAndOfflinePublishingAreRefused is refused.
        Host.run(3300);
        Host.view(rec, "shoot_button").performClick();
        // peek leaves the intent queued so that Host.follow can still open the playback screen.
        Intent play = shadowOf(rec).peekNextStartedActivity();
        assertEquals(VideoPlaybackActivity.class.getName(), play.getComponent().getClassName());
        // Robolectric's MediaRecorder writes nothing: the test puts a small video where it would be.
        String path = play.getStringExtra("path");
        // ISO-8859-1 maps each char to exactly one byte, so this array can be compared byte for
        // byte with the stored media.
        byte[] video = "\0\0\0\030ftypmp42 small test video".getBytes("ISO-8859-1");
        FileOutputStream out = new FileOutputStream(path);
        out.write(video);
        out.close();
        // the frame the code asks for (getFrameAtTime() looks at 1 us in Robolectric's retriever)
        ShadowMediaMetadataRetriever.addFrame(path, 1, Bitmap.createBitmap(32, 24, Bitmap.Config.ARGB_8888));

        VideoPlaybackActivity playback = (VideoPlaybackActivity) Host.follow(rec);
        // FeedbackTest.withText finds the button by its label, searching from the decor view.
        FeedbackTest.withText(playback.getWindow().getDecorView(), "保存并发布").performClick();
        assertTrue(Host.until(() -> shadowOf(playback).peekNextStartedActivity() != null));
        Vidofabu publish = (Vidofabu) Host.follow(playback);
        // The preview URL must start with BackendStub.MEDIA, and its remainder must be a key in
        // the stub's media map. This proves the upload reached the stub before the publish screen
        // opened.
        String preview = ((JCVideoPlayerStandard) Host.view(publish, "videoplayer")).url;
        assertTrue(preview.startsWith(BackendStub.MEDIA) && BackendStub.store().media.containsKey(preview.substring(BackendStub.MEDIA.length())));
        ((EditText) Host.view(publish, "edit_body")).setText("刚拍的小视频");
        Host.view(publish, "textView38").performClick();
        // Starting the next activity marks the end of publishing, so the stub's posts can be read
        // afterwards.
        assertTrue(Host.until(() -> shadowOf(publish).peekNextStartedActivity() != null));

        Map<String, Object> post = null;
        // The stub's posts are read while holding its lock, and the last post whose uid equals
        // this user's is kept.
        synchronized (BackendStub.store().lock()) {
            for (Map<String, Object> p : BackendStub.store().posts.values()) if (Integer.valueOf(me).equals(p.get("uid"))) post = p;
        }
        assertEquals("刚拍的小视频", post.get("content"));
        String origin = (String) ((Map<?, ?>) post.get("video")).get("origin");
        // The last path segment of the post's origin URL is the media key, and the stored bytes
        // must equal the file written above.
        assertTrue(Arrays.equals(video, BackendStub.store().media.get(origin.substring(origin.lastIndexOf('/') + 1))));

        // After publishing, the app returns to the posts screen, where the new post must be first
        // in the Amessages tab with the same origin.
        ShaishaiActivity again = (ShaishaiActivity) Host.follow(publish);
        ListView lv = PostsTest.tab(again, Amessages.class).getRefreshableView();
        assertTrue(Host.until(() -> lv.getCount() > 0));
        assertEquals("刚拍的小视频", ((ProductBean) lv.getItemAtPosition(0)).getContent());
        assertEquals(origin, ((ProductBean) lv.getItemAtPosition(0)).getVideoorigin());
    }

    @Test
    public void failedPublishingClosesTheDialogAndAllowsARetry() {
        // The path does not exist and no frame is registered for it, so publishing fails before
        // any request is made.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPlaybackActivity.class).putExtra("path", "/nonexistent.mp4");
        VideoPlaybackActivity playback = Host.open(VideoPlaybackActivity.class, intent);
        FeedbackTest.withText(playback.getWindow().getDecorView(), "保存并发布").performClick(); // no frame
        assertEquals("上传失败", ShadowToast.getTextOfLatestToast());
        // After the failure no dialog may exist at all.
        assertNull(ShadowDialog.getLatestDialog());
        // Clicking the overlay twice leaves it visible after the first click and gone after the
        // second.
        View overlay = Host.view(playback, "layzhanting");
        overlay.performClick();
        assertEquals(View.VISIBLE, overlay.getVisibility());
        overlay.performClick();
        assertEquals(View.GONE, overlay.getVisibility());

        // Registering a frame for "/v.mp4" lets the local step pass, so this attempt reaches the
        // upload token request.
        ShadowMediaMetadataRetriever.addFrame("/v.mp4", 1, Bitmap.createBitmap(32, 24, Bitmap.Config.ARGB_8888));
        VideoPlaybackActivity p2 = Host.open(VideoPlaybackActivity.class, intent.putExtra("path", "/v.mp4"));
        View publish = FeedbackTest.withText(p2.getWindow().getDecorView(), "保存并发布");
        publish.performClick(); // logged out: the upload token is refused
        // The count of two includes the earlier failure toast, and the progress dialog must be
        // closed after the refusal.
        assertTrue(Host.until(() -> ShadowToast.shownToastCount() == 2 && !ShadowDialog.getLatestDialog().isShowing()));
        publish.performClick(); // and may be asked for again
        // A third toast and a closed dialog show that the button still works after a refusal.
        assertTrue(Host.until(() -> ShadowToast.shownToastCount() == 3 && !ShadowDialog.getLatestDialog().isShowing()));
    }

    @Test
    public void shortShotsAndOfflinePublishingAreRefused() throws Exception {
        Host.loginFresh();
        MemberActivity member = Host.open(MemberActivity.class);
        VideoRecordersActivity rec = recorder(member);
        // 1500 ms is below the minimum, so stopping must only show a toast and start no activity.
        Host.run(1500);
        Host.view(rec, "shoot_button").performClick();
        assertEquals("录制必须大于3s", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(rec).peekNextStartedActivity());
        // The "times" text is read after destroy and again 500 ms later; it must not change, so
        // the counter stops with the activity.
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(rec);
        String shot = ((android.widget.TextView) Host.view(rec, "times")).getText().toString();
        Host.run(500);
        assertEquals(shot, ((android.widget.TextView) Host.view(rec, "times")).getText().toString());
        rec.fanhui(null);

        Intent intent = new Intent(member, VideoPlaybackActivity.class).putExtra("path", "/nonexistent.mp4");
        VideoPlaybackActivity playback = Host.open(VideoPlaybackActivity.class, intent);
        ConnectivityManager cm = (ConnectivityManager) playback.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        FeedbackTest.withText(playback.getWindow().getDecorView(), "保存并发布").performClick();
        assertEquals("网络未连接,请检查网络。", ShadowToast.getTextOfLatestToast());
    }
}
