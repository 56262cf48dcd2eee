/*
 * Holds one finished slider adjustment as a tab and its progress value, fixed at construction and
 * exposed through read-only getters.
 */
package com.easy.photoretouch.EditSelect;

public class ChromaObject {
    private ChromaActivity.BOTTOM_TAB bottom_tab;
    private int progress;

    public ChromaObject(ChromaActivity.BOTTOM_TAB bottom_tab, int progress) {
        this.bottom_tab = bottom_tab;
        this.progress = progress;
    }

    public ChromaActivity.BOTTOM_TAB getBottom_tab() {
        return bottom_tab;
    }

    public int getProgress() {
        return progress;
    }
}
