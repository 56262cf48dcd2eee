/* Stand-in for the GPUImage 1.x library (a GPU renderer, not run here): keeps the values set on it. */
package jp.co.cyberagent.android.gpuimage;

public class GPUImageHazeFilter extends GPUImageFilter {
    private float distance = 0.2f;
    private float slope = 0f;

    public void setDistance(float distance) {
        this.distance = distance;
    }

    public void setSlope(float slope) {
        this.slope = slope;
    }
}
