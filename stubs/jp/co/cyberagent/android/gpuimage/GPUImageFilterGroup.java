/* Stand-in for the GPUImage 1.x library (a GPU renderer, not run here): keeps the values set on it. */
package jp.co.cyberagent.android.gpuimage;

import java.util.ArrayList;
import java.util.List;

public class GPUImageFilterGroup extends GPUImageFilter {
    private final List<GPUImageFilter> filters = new ArrayList<>();

    public void addFilter(GPUImageFilter filter) {
        // A null filter is stored here, while GPUImage skips it.
        filters.add(filter);
    }
}
