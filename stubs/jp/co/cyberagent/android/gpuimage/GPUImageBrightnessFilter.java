/* Stand-in for the GPUImage 1.x library (a GPU renderer, not run here): keeps the values set on it. */
package jp.co.cyberagent.android.gpuimage;

public class GPUImageBrightnessFilter extends GPUImageFilter {
    private float brightness = 0f;

    public void setBrightness(float brightness) {
        this.brightness = brightness;
    }
}
