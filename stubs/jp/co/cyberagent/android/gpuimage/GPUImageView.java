/*
 * Stand-in for GPUImage 1.x's GPUImageView (a GPU renderer, not run here): shows the picture as
 * it is, keeps the filter, and captures what it shows.
 */
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GPUImageView extends ImageView {
    private GPUImageFilter filter;

    public GPUImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_XY);
    }

    public void setImage(Bitmap bitmap) {
        setImageBitmap(bitmap);
    }

    public void setFilter(GPUImageFilter filter) {
        this.filter = filter;
        requestRender();
    }

    public void requestRender() {
        postInvalidate();
    }

    /** A bitmap of what the view shows, at the view's size. */
    public Bitmap capture() throws InterruptedException {
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * This works from any thread here, while GPUImage throws IllegalStateException when it is
     * called on the UI thread.
     */
    public Bitmap capture(int width, int height) throws InterruptedException {
        return Bitmap.createScaledBitmap(capture(), width, height, true);
    }
}
