package com.camera.function.main.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.media.AudioRecord;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.brarivel.quickvideo.ralvevel.R;

import com.image.singleselector.ImageProductionActivity;
import com.image.singleselector.ShowProductionImageActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowCamera;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.Arrays;

import app.video.encoder.FilterPipeline;
import app.video.encoder.FilterStage;

import host.CameraDevice;
import host.Microphone;
import tools.ToolsDevice;

/** The camera's jobs, each from the camera's own launcher entry. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraJobsTest {

    @After
    public void closeTheCamera() {
        CameraPhone.finish();
    }

    /** A finger on the view's centre, down then up. */
    static void tap(View view) {
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0);
        view.dispatchTouchEvent(down);
        view.dispatchTouchEvent(up);
    }

    static File[] photos(CameraPreviewActivity camera) {
        File album = camera.previewHelper.getOutputDirectory();
        File[] files = album.listFiles((dir, name) -> name.endsWith(".jpg"));
        return files == null ? new File[0] : files;
    }

    @Test
    public void takePhotoLandsInTheAlbumAndTheThumbnailOpensIt() {
        CameraPreviewActivity camera = CameraPhone.start().get();
        tap(camera.takePhotoButton);
        // Saved when the thumbnail stops blinking: the file is in the album from the media store's insert on, still being written.
        assertTrue(CameraPhone.waitUntil(30000, () -> photos(camera).length == 1 && camera.galleryHighlightOff));

        File photo = photos(camera)[0];
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(photo.getPath(), bounds);
        Camera.Size size = camera.cameraPreviewManager.cameraManager.camera.getParameters().getPictureSize();
        assertEquals(size.width * size.height, bounds.outWidth * bounds.outHeight);
        try (Cursor c = camera.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, MediaStore.Images.Media.DATA + "=?", new String[]{photo.getPath()}, null)) {
            assertEquals(1, c.getCount());
        }

        camera.avatarView.performClick();
        Intent album = shadowOf(camera).getNextStartedActivity();
        assertNotNull(album);
        String target = album.getComponent().getClassName();
        assertTrue(target, target.equals(ShowProductionImageActivity.class.getName()) || target.equals(ImageProductionActivity.class.getName()));
    }

    @Test
    public void withAPhotoTakenTheThumbnailOpensThatPhotoAlone() {
        CameraPreviewActivity camera = CameraPhone.start().get();
        tap(camera.takePhotoButton);
        assertTrue(CameraPhone.waitUntil(30000, () -> photos(camera).length == 1 && camera.galleryHighlightOff));
        shadowOf(camera).clearNextStartedActivities();
        camera.avatarView.performClick();
        assertEquals(ShowProductionImageActivity.class.getName(), shadowOf(camera).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(camera).getNextStartedActivity());
    }

    @Test
    public void aSwipeDownThePreviewSwitchesToVideo() {
        CameraPreviewActivity camera = CameraPhone.start().get();
        View preview = camera.cameraPreviewManager.glSurfaceView;
        float x = preview.getWidth() / 2f, y = preview.getHeight() / 4f;
        float down = 200 * camera.getResources().getDisplayMetrics().density;
        long t = SystemClock.uptimeMillis();
        preview.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        preview.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_MOVE, x, y + down / 2, 0));
        preview.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, x, y + down, 0));
        CameraPhone.passTime(1000);
        assertTrue(CameraPreviewActivity.isVideoMode);
    }

    @Test
    public void aTapWhoseFingerShiftsAPixelStillTakesThePhoto() {
        CameraPreviewActivity camera = CameraPhone.start().get();
        View button = camera.takePhotoButton;
        long t = SystemClock.uptimeMillis();
        float x = button.getWidth() / 2f, y = button.getHeight() / 2f;
        button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_MOVE, x + 1, y, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x + 1, y, 0));
        assertTrue(CameraPhone.waitUntil(30000, () -> photos(camera).length == 1 && camera.galleryHighlightOff));
    }

    @Test
    public void aPhotoWithTiltShiftOnIsTakenFromThePreviewIntoTheAlbum() {
        CameraPreviewActivity camera = withTiltShiftOn();
        tap(camera.takePhotoButton);
        assertTrue(CameraPhone.waitUntil(30000, () -> photos(camera).length == 1 && camera.galleryHighlightOff));
    }

    @Test
    public void aTapOnThePreviewWithTiltShiftOnFocusesThere() {
        CameraPreviewActivity camera = withTiltShiftOn();
        tap(camera.cameraPreviewManager.glSurfaceView);
        assertTrue(camera.cameraPreviewManager.hasFocusArea);
    }

    /** The camera with tilt-shift turned on from the More panel. */
    static CameraPreviewActivity withTiltShiftOn() {
        CameraPreviewActivity camera = CameraPhone.start().get();
        camera.moreButton.performClick();
        CameraPhone.passTime(300);
        moreItem(camera, 8).performClick();
        CameraPhone.passTime(800);
        return camera;
    }

    static View moreItem(CameraPreviewActivity camera, int position) {
        RecyclerView more = camera.findViewById(R.id.rv_more);
        more.scrollToPosition(position);
        CameraPhone.passTime(100);
        return more.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void switchCameraFlashAndMorePanelTogglesAreKept() {
        CameraPreviewActivity camera = CameraPhone.start().get();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(camera);
        camera.flashButton.performClick();
        CameraPhone.passTime(300);
        assertTrue(!camera.cameraPreviewManager.cameraManager.camera.getParameters().getFlashMode().equals("off"));
        assertNotNull(prefs.getString("preference_flash", null));

        camera.moreButton.performClick();
        CameraPhone.passTime(300);
        moreItem(camera, 3).performClick();
        moreItem(camera, 6).performClick();
        moreItem(camera, 5).performClick();
        CameraPhone.passTime(300);
        assertEquals("preference_grid_3x3", prefs.getString("preference_grid", null));
        assertTrue(prefs.getBoolean("preference_shutter_sound", false));
        assertEquals("3", prefs.getString("preference_timer", null));
        assertEquals("grid_3x3", camera.settingValues.get(3));
        assertEquals("sound_on", camera.settingValues.get(6));
        moreItem(camera, 7).performClick();
        CameraPhone.passTime(300);
        assertEquals("vignette_on", camera.settingValues.get(7));
        moreItem(camera, 8).performClick();
        CameraPhone.passTime(300);
        assertEquals("tilt_shift_on", camera.settingValues.get(8));

        camera.switchCameraButton.performClick();
        CameraPhone.passTime(1500);
        // The GL thread reopens the camera.
        assertTrue(CameraPhone.waitUntil(30000, () -> ShadowCamera.getLastOpenedCameraId() == CameraDevice.FRONT && camera.cameraRenderer.frontCamera));
        // The controls answer again: back to the rear camera, and a photo after the More panel's 3 s timer.
        camera.switchCameraButton.performClick();
        assertTrue(CameraPhone.waitUntil(30000, () -> ShadowCamera.getLastOpenedCameraId() == CameraDevice.BACK && !camera.cameraRenderer.frontCamera));
        tap(camera.takePhotoButton);
        CameraPhone.passTime(1500);
        assertEquals(0, CameraDevice.pictures.size());
        assertTrue(CameraPhone.waitUntil(30000, () -> CameraDevice.pictures.size() == 1));
    }

    @Test
    public void backClosesTheOpenPanelThenLeavesTheCamera() {
        CameraPreviewActivity camera = CameraPhone.start().get();
        View sizes = camera.findViewById(R.id.video_size_layout);
        camera.galleryButton.performClick();
        assertTrue(sizes.isShown());
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        camera.dispatchKeyEvent(back);
        assertFalse(sizes.isShown());
        assertFalse(camera.isFinishing());
        camera.dispatchKeyEvent(back);
        assertTrue(camera.isFinishing());
    }

    @Test
    public void aFilterOrBeautyPanelClosesWithHomeOrBackAndTheCameraStays() {
        CameraPreviewActivity camera = CameraPhone.start().get();
        camera.filterButton.performClick();
        CameraPhone.passTime(300);
        assertTrue(camera.bottomPanel2.isShown());
        assertFalse(camera.beautyButton.isShown());
        camera.homeButton.performClick();
        CameraPhone.passTime(300);
        assertFalse(camera.isFinishing());
        assertFalse(camera.bottomPanel2.isShown());
        assertTrue(camera.beautyButton.isShown() && camera.filterButton.isShown() && camera.avatarView.isShown());
        camera.beautyButton.performClick();
        CameraPhone.passTime(300);
        assertTrue(camera.beautyLayout.isShown());
        camera.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        CameraPhone.passTime(300);
        assertFalse(camera.isFinishing());
        assertFalse(camera.bottomPanel2.isShown());
        assertTrue(camera.filterButton.isShown() && camera.albumThumbnail.isShown());
    }

    @Test
    public void recordVideoFromTheButtonToTheFileItNames() throws Exception {
        Microphone.install();
        CameraPreviewActivity camera = CameraPhone.start().get();
        camera.albumThumbnail.performClick();
        CameraPhone.passTime(1000);
        assertTrue(CameraPreviewActivity.isVideoMode);
        long began = System.nanoTime();
        tap(camera.takePhotoButton);
        CameraPhone.passTime(2000);
        assertTrue(camera.recordingVideo);
        assertTrue(CameraPhone.waitUntil(30000, () -> camera.cameraRenderer.filterPipeline != null));
        double recorded = (System.nanoTime() - began) / 1e9;
        tap(camera.takePhotoButton);
        assertTrue(CameraPhone.waitUntil(30000, () -> camera.galleryRequested));
        File video = new File(camera.cameraRenderer.savedVideoPath);
        assertEquals(camera.previewHelper.getOutputDirectory(), video.getParentFile());
        assertTrue(video.getName(), video.getName().matches("Video_VID_\\d{8}_\\d{6}\\.mp4"));
        assertTrue(video.exists());
        try (Cursor c = camera.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Media.DATA}, MediaStore.Video.Media.DATA + "=?", new String[]{video.getPath()}, null)) {
            assertEquals(1, c.getCount());
        }
        // A playable MP4 with a video track, as long as the recording lasted.
        String streams = ToolsDevice.probe(video, "stream=codec_type");
        assertTrue(streams, streams.contains("video"));
        assertEquals(recorded, Double.parseDouble(ToolsDevice.probe(video, "format=duration")), 1.0);
        // With a panel open and nothing recording, a camera switch saves no second video.
        camera.homeButton.performClick();
        camera.filterButton.performClick();
        camera.switchCameraButton.performClick();
        CameraPhone.passTime(1500);
        try (Cursor c = camera.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null, null)) {
            assertEquals(1, c.getCount());
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp-xhdpi")
    public void squareVideoOnATallScreenMasksTheFrameOutsideTheSquare() {
        CameraPreviewActivity camera = CameraPhone.start().get();
        camera.albumThumbnail.performClick();
        CameraPhone.passTime(1000);
        camera.galleryButton.performClick();
        camera.findViewById(R.id.vidoe_size_1_1_layout).performClick();
        CameraPhone.passTime(1500);
        assertTrue(camera.findViewById(R.id.mask_square1).isShown());
        assertTrue(camera.findViewById(R.id.mask_square2).isShown());
    }

    @Test
    public void collageCaptureIntoTempJpg() {
        CameraPreviewActivity camera = CameraPhone.start().get();
        camera.moreButton.performClick();
        CameraPhone.passTime(300);
        moreItem(camera, 11).performClick();
        CameraPhone.passTime(500);
        View fragmentView = camera.getSupportFragmentManager().findFragmentById(R.id.fragment_collage).getView();
        fragmentView.findViewById(R.id.ib_collage_1x2).performClick();
        CameraPhone.passTime(500);
        assertEquals(1, camera.collageCapture.collageMode);
        File temp = new File(camera.collageCapture.tempPath);
        assertEquals("temp.jpg", temp.getName());
        tap(camera.takePhotoButton);
        CameraPhone.passTime(1500);
        assertTrue(CameraPhone.waitUntil(30000, () -> camera.collageCapture.bitmaps.size() == 1));
        tap(camera.takePhotoButton);
        assertTrue(CameraPhone.waitUntil(30000, () -> camera.collageCapture.bitmaps.isEmpty() && temp.exists()));
        // The collage (two vertical strips side by side in a square) is copied into the album.
        assertTrue(CameraPhone.waitUntil(30000, () -> {
            for (File photo : photos(camera)) {
                BitmapFactory.Options bounds = new BitmapFactory.Options();
                bounds.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(photo.getPath(), bounds);
                if (bounds.outWidth > 0 && bounds.outWidth == bounds.outHeight) {
                    return true;
                }
            }
            return false;
        }));
    }

    /** Starts a video recording from the camera's video mode and hands back its pipeline. */
    static FilterPipeline startRecording(CameraPreviewActivity camera) {
        camera.albumThumbnail.performClick();
        CameraPhone.passTime(1000);
        tap(camera.takePhotoButton);
        CameraPhone.passTime(2000);
        assertTrue(CameraPhone.waitUntil(30000, () -> camera.cameraRenderer.filterPipeline != null));
        return camera.cameraRenderer.filterPipeline;
    }

    @Test
    public void aRecordingWhoseMicrophoneReadsNothingStillStops() throws Exception {
        ShadowAudioRecord.setSourceProvider(r -> new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInDirectBuffer(ByteBuffer buffer, int size, boolean blocking) {
                return AudioRecord.ERROR_INVALID_OPERATION;
            }
        });
        FilterPipeline pipeline = startRecording(CameraPhone.start().get());
        FilterStage video = pipeline.videoStage, audio = pipeline.audioStage;
        // The video stage has its track and waits for the audio track, which never comes; a stop still ends it,
        // and the audio stage, whose track comes at its stop, is released as well.
        assertTrue(CameraPhone.waitUntil(30000, () -> video.muxerStarted));
        Thread stop = new Thread(() -> {
            video.stop();
            audio.stop();
        });
        stop.setDaemon(true);
        stop.start();
        stop.join(10000);
        assertFalse(stop.isAlive());
        assertNull(pipeline.audioStage);
    }

    /** A microphone the device won't open (refused or held elsewhere): its AudioRecord doesn't start. */
    @Implements(AudioRecord.class)
    public static class RefusedMicrophone {
        @Implementation
        protected void startRecording() {
            throw new IllegalStateException("startRecording() called on an uninitialized AudioRecord.");
        }
    }

    @Test
    @Config(shadows = RefusedMicrophone.class)
    public void aRecordingWithoutAMicrophoneStillSavesItsVideo() throws Exception {
        CameraPreviewActivity camera = CameraPhone.start().get();
        FilterPipeline pipeline = startRecording(camera);
        // The muxer starts with the video track alone, and the stop saves the video.
        assertTrue(CameraPhone.waitUntil(30000, pipeline::isStarted));
        tap(camera.takePhotoButton);
        assertTrue(CameraPhone.waitUntil(30000, () -> camera.galleryRequested));
        assertTrue(ToolsDevice.probe(new File(camera.cameraRenderer.savedVideoPath), "stream=codec_type").contains("video"));
    }

    @Test
    public void pausingARecordingLeavesThePauseOutOfBothTracks() {
        Microphone.install();
        FilterPipeline pipeline = startRecording(CameraPhone.start().get());
        FilterStage video = pipeline.videoStage, audio = pipeline.audioStage;
        video.pause();
        audio.pause();
        CameraPhone.passTime(500);
        video.resume();
        audio.resume();
        assertTrue(video.pausedUs >= 500_000 && audio.pausedUs >= 500_000);
    }
}
