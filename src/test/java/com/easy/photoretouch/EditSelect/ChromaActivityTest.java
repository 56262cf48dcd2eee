/*
 * Robolectric tests that start ChromaActivity with an intent carrying an IMAGE_PATH or IMAGE_URI
 * extra, then run the main looper until the loading spinner leaves or the screen finishes. They
 * check how the picture box is sized against the free space, that a file holding no image closes
 * the screen, and that each bottom tab keeps its own slider value and filter setting. They also
 * check that confirm hands the picture back while cancel and back close the screen. Private filter
 * fields and the adjustment list are read by reflection, and the media scanner is replaced so any
 * scan completes at once.
 */
package com.easy.photoretouch.EditSelect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.easy.photoretouch.R;
import com.easy.photoretouch.Utils.FileUtil;
import com.easy.photoretouch.Utils.SizeUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ChromaActivityTest.ScanCallsBack.class)
public class ChromaActivityTest {

    /** The host's media scanner, which calls back once the file is scanned. */
    @Implements(MediaScannerConnection.class)
    public static class ScanCallsBack {
        /**
         * Runs the callback at once on the calling thread with only the first path and its file
         * Uri, ignoring mime types; a null callback or an empty paths array would throw.
         */
        @Implementation
        protected static void scanFile(Context context, String[] paths, String[] mimeTypes,
                                       MediaScannerConnection.OnScanCompletedListener callback) {
            callback.onScanCompleted(paths[0], Uri.fromFile(new File(paths[0])));
        }
    }

    /**
     * Writes a blank PNG of that size to the cache; the name comes from the size, so two calls
     * with the same size overwrite one file.
     */
    private static File picture(int width, int height) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), width + "x" + height + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Opens the screen as another screen would, and waits until the picture is shown or it closes. */
    private static ChromaActivity open(Intent intent) throws Exception {
        intent.setClass(RuntimeEnvironment.getApplication(), ChromaActivity.class);
        ChromaActivity activity = Robolectric.buildActivity(ChromaActivity.class, intent).setup().get();
        waitFor(activity, true);
        return activity;
    }

    /**
     * Pumps the main looper up to 200 times, sleeping 10 ms between turns, so work on other
     * threads can post back and run. It stops early once the screen is finishing or, with
     * untilShown, once the spinner is no longer VISIBLE; running out of turns fails nothing by
     * itself, so the caller's assertions must catch it.
     */
    private static void waitFor(ChromaActivity activity, boolean untilShown) throws Exception {
        View spinner = activity.findViewById(R.id.pb_progress_filter);
        for (int i = 0; i < 200 && !activity.isFinishing()
                && (!untilShown || spinner.getVisibility() == View.VISIBLE); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /**
     * getDeclaredField searches only the object's own runtime class, so an inherited field throws
     * NoSuchFieldException.
     */
    private static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /** The space setViewSize fits the picture into: the root less 8dp margins, 3 x 50dp and 70dp. */
    private static int[] space(ChromaActivity activity) {
        View root = activity.findViewById(R.id.root_chroma);
        float dp = activity.getResources().getDisplayMetrics().density;
        // 16dp is the two 8dp margins and 236dp is 3 × 50dp + 70dp + 16dp; the casts truncate, so
        // at density 1 a root 1200 px wide gives 1184.
        return new int[] {(int) (root.getWidth() - 16 * dp), (int) (root.getHeight() - 236 * dp)};
    }

    private static ViewGroup.LayoutParams box(ChromaActivity activity) {
        return activity.findViewById(R.id.adjust_rl).getLayoutParams();
    }

    @Test
    public void opensOnAPictureFile() throws Exception {
        ChromaActivity activity = open(new Intent().putExtra("IMAGE_PATH", picture(600, 200).getPath()));

        // A 600 × 200 picture is limited by the width here, so the box takes the whole free width
        // and a third of it as height, truncated by int division.
        assertEquals(space(activity)[0], box(activity).width);
        assertEquals(space(activity)[0] / 3, box(activity).height);
        Bitmap shown = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.showImageView)).getDrawable()).getBitmap();
        assertEquals(600, shown.getWidth());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.pb_progress_filter).getVisibility());
        assertEquals("调色", ((TextView) activity.findViewById(R.id.edit_title)).getText().toString());
    }

    @Test
    public void closesOnAFileThatIsNoPicture() throws Exception {
        // Otherwise Robolectric decodes any bytes into a placeholder bitmap, and the text file
        // would open like a picture.
        ShadowBitmapFactory.setAllowInvalidImageData(false); // as on a phone
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "notes.txt");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("no picture".getBytes("UTF-8"));
        }
        assertTrue(open(new Intent().putExtra("IMAGE_PATH", file.getPath())).isFinishing());
    }

    @Test
    public void opensOnAPictureUri() throws Exception {
        ChromaActivity activity = open(new Intent().putExtra("IMAGE_URI", Uri.fromFile(picture(600, 200))));

        assertEquals(space(activity)[0], box(activity).width);
        assertNotNull(((ImageView) activity.findViewById(R.id.showImageView)).getDrawable());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.pb_progress_filter).getVisibility());
    }

    @Test
    public void tallPictureFillsTheHeight() throws Exception {
        ChromaActivity activity = open(new Intent().putExtra("IMAGE_PATH", picture(200, 600).getPath()));

        // A 200 × 600 picture is limited by the height instead: the box takes the whole free
        // height and a third of it as width.
        assertEquals(space(activity)[1], box(activity).height);
        assertEquals(space(activity)[1] / 3, box(activity).width);
    }

    @Test
    @Config(qualifiers = "w1200dp-h2000dp-mdpi")
    public void wideSpaceIsCappedAt1000px() throws Exception {
        ChromaActivity activity = open(new Intent().putExtra("IMAGE_PATH", picture(600, 200).getPath()));

        assertEquals(1000, box(activity).width);
        assertEquals(333, box(activity).height);
    }

    @Test
    public void sliderRangeMapsOntoTheFilterBounds() {
        // The cases fit a straight line, min + (max − min) × progress / 100: 25 on 0..360 gives
        // 90, and 50 on −1..1 gives 0.
        assertEquals(-1f, SizeUtil.range(0, -1f, 1f), 1e-6);
        assertEquals(0f, SizeUtil.range(50, -1f, 1f), 1e-6);
        assertEquals(8000f, SizeUtil.range(100, 4000f, 8000f), 1e-3);
        assertEquals(90f, SizeUtil.range(25, 0f, 360f), 1e-4);
    }

    /**
     * RecyclerView only has view holders for items it has laid out, so the lookup needs the scroll
     * and pass first; the second pass rebinds the items so their icons show the new pick.
     */
    private static void pick(ChromaActivity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.chromasel_recycler);
        list.scrollToPosition(position);
        relayout(list);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        relayout(list);
    }

    /**
     * Measures and lays out the view at its present size and place, forcing a pass now instead of
     * on a later frame.
     */
    private static void relayout(View list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
    }

    private static int itemImage(ChromaActivity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.chromasel_recycler);
        ImageView image = list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.item_image);
        return shadowOf(image.getDrawable()).getCreatedFromResId();
    }

    /** A finger dragging the slider to a position and lifting. */
    private static void drag(SeekBar bar, int progress) {
        // setProgress alone reports fromUser as false; the touch start and stop calls around it
        // add what a finger drag would, through the listener the activity set.
        SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
        listener.onStartTrackingTouch(bar);
        bar.setProgress(progress);
        listener.onStopTrackingTouch(bar);
    }

    @Test
    public void picksAndAdjustsEachTabOnItsOwn() throws Exception {
        ChromaActivity activity = open(new Intent().putExtra("IMAGE_PATH", picture(600, 200).getPath()));
        SeekBar bar = activity.findViewById(R.id.seektool_seekbar);
        TextView name = activity.findViewById(R.id.seektool_textview);
        TextView number = activity.findViewById(R.id.seektool_number);

        pick(activity, 3);
        assertEquals("锐化", name.getText().toString());
        assertEquals(R.drawable.chroma_ruihua_p, itemImage(activity, 3));
        assertEquals(R.drawable.chroma_liangdu_n, itemImage(activity, 0));
        drag(bar, 73);
        // The number is progress − 50 with a sign: 73 − 50 = +23. The sharpness 1.84 equals
        // range(73, −4, 4) = −4 + 8 × 0.73.
        assertEquals("+23", number.getText().toString());
        assertEquals(1.84f, (Float) field(field(activity, "sharpenFilter"), "sharpness"), 1e-4);

        pick(activity, 0);
        assertEquals("亮度", name.getText().toString());
        // Each tab keeps its own slider value: brightness starts at the middle, 50, showing +0,
        // not the 73 left by sharpen.
        assertEquals(50, bar.getProgress());
        assertEquals("+0", number.getText().toString());
        drag(bar, 20);
        assertEquals("-30", number.getText().toString());
        // 20 − 50 shows −30, and −0.6 equals range(20, −1, 1) = −1 + 2 × 0.2; the sharpness set
        // earlier stays as it was.
        assertEquals(-0.6f, (Float) field(field(activity, "brightnessFilter"), "brightness"), 1e-4);
        assertEquals(1.84f, (Float) field(field(activity, "sharpenFilter"), "sharpness"), 1e-4);

        pick(activity, 3);
        assertEquals(73, bar.getProgress());
        assertEquals("+23", number.getText().toString());
        List<?> records = (List<?>) field(activity, "objectArrayList");
        ChromaObject last = (ChromaObject) records.get(records.size() - 1);
        // After two tabs were adjusted the list holds two records, the newest being brightness at
        // 20; picking tab 3 again added none.
        assertEquals(2, records.size());
        assertEquals(ChromaActivity.BOTTOM_TAB.BRIGHTNESS, last.getBottom_tab());
        assertEquals(20, last.getProgress());

        pick(activity, 7);
        // A tab never moved shows +0, and highlights of 0.5 equals range(50, 0, 1), the slider's
        // middle.
        assertEquals("+0", number.getText().toString());
        assertEquals(0.5f, (Float) field(field(activity, "highLightShadowFilter"), "highlights"), 1e-4);
    }

    @Test
    public void savesAndHandsBackThePicture() throws Exception {
        ChromaActivity activity = open(new Intent().putExtra("IMAGE_PATH", picture(600, 200).getPath()));
        View view = activity.findViewById(R.id.showImageView);

        // Confirm saves the picture; waitFor with false keeps pumping until the screen finishes,
        // and ScanCallsBack lets any scan of the saved file complete at once.
        activity.findViewById(R.id.edit_complete).performClick();
        waitFor(activity, false);

        assertEquals(2, shadowOf(activity).getResultCode());
        String path = shadowOf(activity).getResultIntent().getStringExtra("IMAGE_PATH");
        assertTrue(path.startsWith(FileUtil.getTmpPath(activity)));
        Bitmap saved = BitmapFactory.decodeFile(path);
        // The saved picture has the image view's size, not the 600 × 200 file's.
        assertEquals(view.getWidth(), saved.getWidth());
        assertEquals(view.getHeight(), saved.getHeight());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cancelAndBackCloseTheScreen() throws Exception {
        ChromaActivity cancelled = open(new Intent().putExtra("IMAGE_PATH", picture(600, 200).getPath()));
        cancelled.findViewById(R.id.edit_cancel).performClick();
        assertTrue(cancelled.isFinishing());

        ChromaActivity backed = open(new Intent().putExtra("IMAGE_PATH", picture(600, 200).getPath()));
        backed.findViewById(R.id.navi_back).performClick();
        assertTrue(backed.isFinishing());
    }
}
