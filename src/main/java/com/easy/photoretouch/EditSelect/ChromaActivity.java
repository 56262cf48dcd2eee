/*
 * Lets the user adjust brightness, contrast, saturation, sharpness, exposure, white balance,
 * shadows, highlights, hue and haze of one image with a single slider and a horizontal tab strip,
 * previewed live on a GPU view. onCreate loads the image from an IMAGE_PATH or IMAGE_URI extra,
 * then sizes the preview box to the bitmap's aspect ratio once layout has run. Nine GPUImage
 * filters stay chained on the preview; the selected tab decides which filter the slider writes to,
 * and each tab keeps its own saved slider position. Saving captures the rendered preview on a
 * background task, writes a PNG and returns its path as the IMAGE_PATH result extra.
 */
package com.easy.photoretouch.EditSelect;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.easy.photoretouch.Base.EIBaseActiviry;
import com.easy.photoretouch.Normal.DetailSelAdapter;
import com.easy.photoretouch.R;
import com.easy.photoretouch.Utils.DisplayUtil;
import com.easy.photoretouch.Utils.FileUtil;
import com.easy.photoretouch.Utils.SizeUtil;
import com.yalantis.ucrop.callback.BitmapLoadCallback;
import com.yalantis.ucrop.model.ExifInfo;
import com.yalantis.ucrop.util.BitmapLoadUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import jp.co.cyberagent.android.gpuimage.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageExposureFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageHazeFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageHighlightShadowFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageHueFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSharpenFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;
import jp.co.cyberagent.android.gpuimage.GPUImageWhiteBalanceFilter;

/**
 * Acts as its own click, slider and tab-strip listener, so all three kinds of input funnel into
 * the methods below and share mSelectedTab.
 */
public class ChromaActivity extends EIBaseActiviry implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, DetailSelAdapter.DetailSelAdapterClickListen{

    private final String TAG = getClass().getSimpleName();
    /**
     * Path of the file decoded into the preview; in the URI case it is the output path handed back
     * by the background decode.
     */
    private String mImagePath;
    /**
     * Starts equal to mImagePath and is replaced by the temp PNG path on save; this is the value
     * returned to the caller.
     */
    private String mImageSavePath;
    private Bitmap mSource;
    /**
     * Midpoint used both as the initial slider position and as the zero point of the signed number
     * label.
     */
    public final int DEFAULT_PROGRESS_50 = 50;
    public final int DEFAULT_PROGRESS_0 = 0;
    /**
     * Passed to setResult as the result code when the save finishes.
     */
    private static final int REQUEST_EDIT_IMAGE = 2;

    private LinearLayout mRootView; // 根布局
    private RelativeLayout navi_rl, navi_back, navi_undo, navi_redo, navi_cancel;
    private TextView navi_save;
    private TextView edit_title;
    private RelativeLayout edit_cancel, edit_complete;
    private SeekBar seektool_seekbar;
    private TextView seektool_textview, seektool_number;
    private RelativeLayout adjust_rl;
    private GPUImageView showImageView;
    private ProgressBar progressBar;
    private RecyclerView chromasel_recycler;
    private DetailSelAdapter detailSelAdapter;

    private ArrayList<ChromaObject> objectArrayList;
    private GPUImageFilterGroup filterGroup;
    private GPUImageBrightnessFilter brightnessFilter;
    private GPUImageContrastFilter contrastFilter;
    private GPUImageSaturationFilter saturationFilter;
    private GPUImageSharpenFilter sharpenFilter;
    private GPUImageExposureFilter exposureFilter;
    private GPUImageWhiteBalanceFilter whiteBalanceFilter;
    private GPUImageHighlightShadowFilter highLightShadowFilter;
    private GPUImageHueFilter hueFilter;
    private GPUImageHazeFilter hazeFilter;
    private int mBrightenessPro;
    private int mContrastPro;
    private int mSaturationPro;
    private int mSharpnessPro;
    private int mExPosurePro;
    private int mWhiteBalancePro;
    private int mShadowPro;
    private int mHighLightPro;
    private int mHuePro;
    private int mHazePro;
    /**
     * Decides which filter the slider writes to and which saved position field is updated when a
     * drag ends.
     */
    private BOTTOM_TAB mSelectedTab = BOTTOM_TAB.BRIGHTNESS;
    private String textnumber = "0";
    private int historyPosition = 0;

    /**
     * These base-class hooks supply no views here: each returns null, and getAdType returns an
     * empty array.
     */
    @Override
    public ViewGroup getBannerView() {
        return null;
    }

    @Override
    public ViewGroup getNativeLView() {
        return null;
    }

    @Override
    public ViewGroup getNativeMView() {
        return null;
    }

    @Override
    public ViewGroup getNativeSView() {
        return null;
    }

    @Override
    public ViewGroup getInterstitalView() {
        return null;
    }

    @Override
    public String[] getAdType() {
        return new String[0];
    }

    @Override
    public ViewGroup getVedioView() {
        return null;
    }

    @Override
    public ViewGroup getFloatView() {
        return null;
    }

    /**
     * Declaration order matches the title and icon arrays given to the adapter and the tag values
     * 0 to 9 handled in clickSelListener, so all of them must be kept in step.
     */
    public enum BOTTOM_TAB {
        BRIGHTNESS, // 亮度
        CONTRAST, // 对比度
        SATURATION, // 饱和度
        SHARPNESS, // 锐化
        EXPOSURE, // 曝光
        WHITEBALANCE, // 白平衡
        SHADOWS, // 阴影
        HIGHLIGHT, // 高光
        HUE, // 色调
        HAZE, // 雾化
    }

    /**
     * initView must run first because initEvent and initData use the views it looks up.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chroma);
        initView();
        initEvent();
        initData();

        // IMAGE_PATH is checked first; IMAGE_URI is used only when no path extra is present, and
        // with neither extra no image is loaded.
        Intent intent = getIntent();
        if (intent != null && intent.hasExtra("IMAGE_PATH")) {
            mImagePath = intent.getStringExtra("IMAGE_PATH");
            if (mImagePath != null) {
                mImageSavePath = mImagePath;
                setupImageView();
            }
        } else if (intent != null && intent.hasExtra("IMAGE_URI")) {
            Uri picture = intent.getParcelableExtra("IMAGE_URI");
            // Decodes the Uri off the main thread, bounded to 1024 by 1024, and hands back the
            // path of the decoded file, which then follows the same setupImageView route as a
            // direct path.
            BitmapLoadUtils.decodeBitmapInBackground(this, picture, picture, 1024, 1024, new BitmapLoadCallback() {
                @Override
                public void onBitmapLoaded(@NonNull Bitmap bitmap, @NonNull ExifInfo exifInfo, @NonNull String imageInputPath, @Nullable String imageOutputPath) {
                    mImagePath = imageOutputPath;
                    mImageSavePath = mImagePath;
                    setupImageView();
                }

                @Override
                public void onFailure(@NonNull Exception bitmapWorkerException) {
                    // Any decode failure closes the screen without setting a result.
                    finish();
                }
            });
        }
        // In the URI branch mImagePath is still unset here unless the background decode has
        // already called back.
        Log.i("------>onCreate", mImagePath + "");
    }

    private void setupImageView() {
        // Posting to the root view defers the work on the main queue so that mRootView has been
        // measured and setViewSize reads real widths and heights rather than zero.
        mRootView.post(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = BitmapFactory.decodeFile(mImagePath);
                // An unreadable or missing file ends the activity instead of showing an empty
                // preview.
                if (bitmap == null) {
                    finish();
                    return;
                }
                setViewSize(bitmap);
            }
        });
    }

    private void setViewSize(Bitmap bitmap) {
        // Fits the bitmap inside the free area while keeping its aspect ratio: whichever side is
        // the tighter constraint fills the area, with height capped at 1500 px and width at 1000
        // px.
        float bmpRatio = (float)bitmap.getWidth() / (float)bitmap.getHeight();
        float rootViewWidth = mRootView.getWidth() - DisplayUtil.dpTopx(this, 8) * 2;
        // Available height is the root height minus three 50 dp amounts, one 70 dp amount and 8 dp
        // top and bottom; the width loses 8 dp on each side.
        float rootViewHeight = mRootView.getHeight() - DisplayUtil.dpTopx(this, 50) * 3 - dip2px(this, 70) - DisplayUtil.dpTopx(this, 8) * 2;
        float viewRatio = rootViewWidth / rootViewHeight;
        int height , width;
        // The image is proportionally taller than the area, so height limits. Example: bmpRatio
        // 0.5 and rootViewHeight 1200 give height 1200 and width 600.
        if (bmpRatio < viewRatio) {
            if (rootViewHeight < 1500) {
                height = (int) rootViewHeight;
                width = (int) (rootViewHeight * bmpRatio);
            } else {
                height = 1500;
                width = (int) (1500 * bmpRatio);
            }
        } else {
            // Otherwise width limits. Example: bmpRatio 1.5 and rootViewWidth 900 give 900 by 600;
            // at 1200 px wide the cap gives 1000 by 666.
            if (rootViewWidth < 1000) {
                width = (int) rootViewWidth;
                height = (int) (rootViewWidth / bmpRatio);
            } else {
                width = 1000;
                height = (int) (1000 / bmpRatio);
            }
        }
        // The cast requires adjust_rl's parent to be a LinearLayout.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) adjust_rl.getLayoutParams();
        params.width = width;
        params.height = height;
        adjust_rl.setLayoutParams(params);
        // The bitmap is set only after the box is sized, and the progress bar hides once the
        // preview has its image.
        showImageView.setImage(bitmap);
        progressBar.setVisibility(View.INVISIBLE);
    }

    private void initView() {
        // The group is created here, empty, so initData can add the filters to it after the views
        // exist.
        filterGroup = new GPUImageFilterGroup();
        mRootView = findViewById(R.id.root_chroma);
        navi_rl = findViewById(R.id.navi_rl);
        navi_back = findViewById(R.id.navi_back);
        navi_undo = findViewById(R.id.navi_undo);
        navi_redo = findViewById(R.id.navi_redo);
        navi_cancel = findViewById(R.id.navi_cancel);
        navi_save = findViewById(R.id.navi_save);
        edit_cancel = findViewById(R.id.edit_cancel);
        edit_complete = findViewById(R.id.edit_complete);
        edit_title = findViewById(R.id.edit_title);
        edit_title.setText(getString(R.string.edit_chroma));
        chromasel_recycler = findViewById(R.id.chromasel_recycler);
        seektool_textview = findViewById(R.id.seektool_textview);
        seektool_number = findViewById(R.id.seektool_number);
        seektool_seekbar = findViewById(R.id.seektool_seekbar);
        adjust_rl = findViewById(R.id.adjust_rl);
        showImageView = findViewById(R.id.showImageView);
        progressBar = findViewById(R.id.pb_progress_filter);
    }

    private void initEvent() {
        // The three arrays are parallel: index i gives the title, normal icon and selected icon
        // for tab i, and taps come back through clickSelListener.
        detailSelAdapter = new DetailSelAdapter(this, getBtntitle(), getBtnimage(), getSelBtnImage());
        chromasel_recycler.setAdapter(detailSelAdapter);
        detailSelAdapter.setDetailSelAdapterClickListener(this);
        chromasel_recycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        chromasel_recycler.setHasFixedSize(true);
        chromasel_recycler.setNestedScrollingEnabled(true);
        chromasel_recycler.setAdapter(detailSelAdapter);
        // The header save button is hidden; saving is reached through edit_complete instead.
        navi_save.setVisibility(View.GONE);

        navi_back.setOnClickListener(this);
        navi_save.setOnClickListener(this);
        navi_undo.setOnClickListener(this);
        navi_redo.setOnClickListener(this);
        navi_cancel.setOnClickListener(this);
        edit_cancel.setOnClickListener(this);
        edit_complete.setOnClickListener(this);
        seektool_seekbar.setOnSeekBarChangeListener(this);
    }

    /**
     * Every slider starts at the midpoint 50 except hue, which is set back to 0 below.
     */
    private void initData() {
        mHazePro = DEFAULT_PROGRESS_50; // 雾化
        mHuePro = DEFAULT_PROGRESS_50; // 色调
        mHighLightPro = DEFAULT_PROGRESS_50; // 高光
        mShadowPro = DEFAULT_PROGRESS_50; // 阴影
        mWhiteBalancePro = DEFAULT_PROGRESS_50; // 白平衡
        mExPosurePro = DEFAULT_PROGRESS_50; // 曝光
        mSharpnessPro = DEFAULT_PROGRESS_50; // 锐化
        mSaturationPro = DEFAULT_PROGRESS_50; // 饱和度
        mContrastPro = DEFAULT_PROGRESS_50; // 对比度
        mBrightenessPro = DEFAULT_PROGRESS_50; // 亮度

        mHuePro = DEFAULT_PROGRESS_0;
        seektool_seekbar.setProgress(mBrightenessPro);

        // Collects one entry per finished slider drag, appended in onStopTrackingTouch.
        objectArrayList = new ArrayList<>();
        brightnessFilter = new GPUImageBrightnessFilter(); // 亮度滤镜
        // Contrast 1.0, exposure 0.0 and hue 0.0 are these filters' neutral values, so the first
        // render leaves those three aspects of the image unchanged.
        contrastFilter = new GPUImageContrastFilter(1.0f); // 对比度滤镜
        saturationFilter = new GPUImageSaturationFilter(); // 饱和度滤镜
        sharpenFilter = new GPUImageSharpenFilter(); // 锐化滤镜
        exposureFilter = new GPUImageExposureFilter(0.0f); // 曝光滤镜
        whiteBalanceFilter = new GPUImageWhiteBalanceFilter(); // 白平衡滤镜
        highLightShadowFilter = new GPUImageHighlightShadowFilter(); // 阴影/高光滤镜
        hueFilter = new GPUImageHueFilter(0.0f); // 色调滤镜
        hazeFilter = new GPUImageHazeFilter(); // 雾化滤镜

        // GPUImageFilterGroup applies its filters in the order added, so the image passes
        // brightness first and haze last; the same filter objects stay referenced, so slider
        // changes update them in place.
        filterGroup.addFilter(brightnessFilter);
        filterGroup.addFilter(contrastFilter);
        filterGroup.addFilter(saturationFilter);
        filterGroup.addFilter(sharpenFilter);
        filterGroup.addFilter(exposureFilter);
        filterGroup.addFilter(whiteBalanceFilter);
        filterGroup.addFilter(highLightShadowFilter);
        filterGroup.addFilter(hueFilter);
        filterGroup.addFilter(hazeFilter);

        // Attaching the group once means later parameter changes need only requestRender, not a
        // new setFilter.
        showImageView.setFilter(filterGroup);
        // Opens on the brightness tab, which also restores its saved position on the slider.
        setChromaState(BOTTOM_TAB.BRIGHTNESS);
    }

    /**
     * Each of these three arrays has ten entries in BOTTOM_TAB order; reordering one without the
     * others mislabels the tabs.
     */
    private int[] getBtntitle(){
        return new int[] {
                R.string.chroma_brightness,
                R.string.chroma_contrast,
                R.string.chroma_saturation,
                R.string.chroma_sharpness,
                R.string.chroma_exposure,
                R.string.chroma_whitebalance,
                R.string.chroma_shadow,
                R.string.chroma_highlight,
                R.string.chroma_hue,
                R.string.chroma_haze,
        };
    }

    private int[] getBtnimage(){
        return new int[] {
                R.drawable.chroma_liangdu_n,
                R.drawable.chroma_duibidu_n,
                R.drawable.chroma_baohedu_n,
                R.drawable.chroma_ruihua_n,
                R.drawable.chroma_baoguang_n,
                R.drawable.chroma_baipingheng_n,
                R.drawable.chroma_yinying_n,
                R.drawable.chroma_gaoguang_n,
                R.drawable.chroma_sediao_n,
                R.drawable.chroma_wuhua_n,
        };
    }

    private int[] getSelBtnImage(){
        return new int[] {
                R.drawable.chroma_liangdu_p,
                R.drawable.chroma_duibidu_p,
                R.drawable.chroma_baohedu_p,
                R.drawable.chroma_ruihua_p,
                R.drawable.chroma_baoguang_p,
                R.drawable.chroma_baipingheng_p,
                R.drawable.chroma_yinying_p,
                R.drawable.chroma_gaoguang_p,
                R.drawable.chroma_sediao_p,
                R.drawable.chroma_wuhua_p,
        };
    }

    @Override
    public void onClick(View view) {
        // Only back, cancel and complete are acted on; back and cancel both close without setting
        // a result, and complete starts the save.
        switch (view.getId()){
            case R.id.navi_back:
                finish();
                break;
            case R.id.edit_cancel:
                finish();
                break;
            case R.id.edit_complete:
                clickSave();
                break;
        }
    }

    @Override
    public void clickSelListener(View view) {
        // The view's tag is read as an int index; 0 to 9 map to BOTTOM_TAB in declaration order,
        // and any other value is ignored.
        switch ((int)view.getTag()){
            case 0:
                setChromaState(BOTTOM_TAB.BRIGHTNESS);
                break;
            case 1:
                setChromaState(BOTTOM_TAB.CONTRAST);
                break;
            case 2:
                setChromaState(BOTTOM_TAB.SATURATION);
                break;
            case 3:
                setChromaState(BOTTOM_TAB.SHARPNESS);
                break;
            case 4:
                setChromaState(BOTTOM_TAB.EXPOSURE);
                break;
            case 5:
                setChromaState(BOTTOM_TAB.WHITEBALANCE);
                break;
            case 6:
                setChromaState(BOTTOM_TAB.SHADOWS);
                break;
            case 7:
                setChromaState(BOTTOM_TAB.HIGHLIGHT);
                break;
            case 8:
                setChromaState(BOTTOM_TAB.HUE);
                break;
            case 9:
                setChromaState(BOTTOM_TAB.HAZE);
                break;
        }
    }

    private void setChromaState(BOTTOM_TAB bottom_tab) {
        // The tab is set before setProgress because the slider callback reads mSelectedTab to pick
        // the filter; reversing the order would apply the restored value to the previous tab's
        // filter.
        mSelectedTab = bottom_tab;
        switch (mSelectedTab){
            case BRIGHTNESS:
                // SeekBar calls onProgressChanged only when the value differs, so restoring a
                // position equal to the current one leaves the filter and number label as they
                // are.
                seektool_seekbar.setProgress(mBrightenessPro);
                seektool_textview.setText(getString(R.string.chroma_brightness));
                break;
            case CONTRAST:
                seektool_seekbar.setProgress(mContrastPro);
                seektool_textview.setText(getString(R.string.chroma_contrast));
                break;
            case SATURATION:
                seektool_seekbar.setProgress(mSaturationPro);
                seektool_textview.setText(getString(R.string.chroma_saturation));
                break;
            case SHARPNESS:
                seektool_seekbar.setProgress(mSharpnessPro);
                seektool_textview.setText(getString(R.string.chroma_sharpness));
                break;
            case EXPOSURE:
                seektool_seekbar.setProgress(mExPosurePro);
                seektool_textview.setText(getString(R.string.chroma_exposure));
                break;
            case WHITEBALANCE:
                seektool_seekbar.setProgress(mWhiteBalancePro);
                seektool_textview.setText(getString(R.string.chroma_whitebalance));
                break;
            case SHADOWS:
                seektool_seekbar.setProgress(mShadowPro);
                seektool_textview.setText(getString(R.string.chroma_shadow));
                break;
            case HIGHLIGHT:
                seektool_seekbar.setProgress(mHighLightPro);
                seektool_textview.setText(getString(R.string.chroma_highlight));
                break;
            case HUE:
                seektool_seekbar.setProgress(mHuePro);
                seektool_textview.setText(getString(R.string.chroma_hue));
                break;
            case HAZE:
                seektool_seekbar.setProgress(mHazePro);
                seektool_textview.setText(getString(R.string.chroma_haze));
                break;
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Writes the live slider value into the selected tab's filter on every move, while the
        // saved position fields change only when the drag ends; SizeUtil.range receives the
        // progress with each filter's bounds.
        switch (mSelectedTab) {
            case BRIGHTNESS:
                brightnessFilter.setBrightness(SizeUtil.range(progress, -1.0f, 1.0f));
                break;
            case CONTRAST:
                contrastFilter.setContrast(SizeUtil.range(progress, 0.0f, 2.0f));
                break;
            case SATURATION:
                saturationFilter.setSaturation(SizeUtil.range(progress, 0.0f, 2.0f));
                break;
            case SHARPNESS:
                sharpenFilter.setSharpness(SizeUtil.range(progress, -4.0f, 4.0f));
                break;
            case EXPOSURE:
                exposureFilter.setExposure(SizeUtil.range(progress, -2.0f, 2.0f));
                break;
            case WHITEBALANCE:
                whiteBalanceFilter.setTemperature(SizeUtil.range(progress, 4000.0f, 8000.0f));
                break;
            // Shadows and highlights are two settings of one shared filter, so each tab changes
            // only its own setting.
            case SHADOWS:
                highLightShadowFilter.setShadows(SizeUtil.range(progress, 0.0f, 1.0f));
                break;
            case HIGHLIGHT:
                highLightShadowFilter.setHighlights(SizeUtil.range(progress, 0.0f, 1.0f));
                break;
            case HUE:
                hueFilter.setHue(SizeUtil.range(progress, 0.0f, 360.0f));
                break;
            case HAZE:
                // Haze drives both distance and slope from the same progress and bounds.
                hazeFilter.setDistance(SizeUtil.range(progress, -.3f, .3f));
                hazeFilter.setSlope(SizeUtil.range(progress, -.3f, .3f));
                break;
        }
        // Filter parameters change in place, so the view must be asked to render again to show
        // them.
        showImageView.requestRender();
        // The label is the offset from 50 with an explicit sign: progress 73 shows +23, 20 shows
        // -30, and 50 shows +0.
        if (progress > DEFAULT_PROGRESS_50) {
            textnumber = "+" + (progress - DEFAULT_PROGRESS_50);
        } else if (progress < DEFAULT_PROGRESS_50) {
            textnumber = String.valueOf(progress - DEFAULT_PROGRESS_50);
        } else {
            textnumber ="+0";
        }
        seektool_number.setText(textnumber);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Commits the final position to the selected tab's field, so returning to this tab later
        // restores it.
        switch (mSelectedTab){
            case BRIGHTNESS:
                mBrightenessPro = seekBar.getProgress();
                break;
            case CONTRAST:
                mContrastPro = seekBar.getProgress();
                break;
            case SATURATION:
                mSaturationPro = seekBar.getProgress();
                break;
            case SHARPNESS:
                mSharpnessPro = seekBar.getProgress();
                break;
            case EXPOSURE:
                mExPosurePro = seekBar.getProgress();
                break;
            case WHITEBALANCE:
                mWhiteBalancePro = seekBar.getProgress();
                break;
            case SHADOWS:
                mShadowPro = seekBar.getProgress();
                break;
            case HIGHLIGHT:
                mHighLightPro = seekBar.getProgress();
                break;
            case HUE:
                mHuePro = seekBar.getProgress();
                break;
            case HAZE:
                mHazePro = seekBar.getProgress();
                break;
        }
        // Every finished drag adds a new entry, including repeats of the same tab and value.
        objectArrayList.add(new ChromaObject(mSelectedTab, seekBar.getProgress()));
    }

    private void clickSave() {
        // Stays visible until the media scan callback hides it.
        progressBar.setVisibility(View.VISIBLE);
        String folderName = FileUtil.getmDefaultFolder();
        String fileName = System.currentTimeMillis() + ".png";
        Log.i("----->saveImage", mImagePath + "");
        // Width and height 0 make the task capture at the preview's own size.
        new saveTask(folderName, fileName, 0, 0).execute();
    }

    /**
     * Captures and writes the image off the main thread, then returns to the main thread through a
     * Handler to set the result and close.
     */
    private class saveTask extends AsyncTask<Void, Void, Void> {
        private final String folderName;
        private final String fileName;
        private final int imageWidth, imageHeight;
        private final Handler handler;

        public saveTask(String folderName, String fileName, int imageWidth, int imageHeight){
            this.folderName = folderName;
            this.fileName = fileName;
            this.imageWidth = imageWidth;
            this.imageHeight = imageHeight;
            // Created in the constructor, which clickSave runs on the main thread, so this Handler
            // posts to the main looper.
            this.handler = new Handler();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                Bitmap bitmap;
                // A zero width selects capture at the view size; otherwise the given width and
                // height are used.
                if(imageWidth == 0){
                    // GPUImageView.capture blocks until a frame is read back, which is why this
                    // runs in the background and may throw InterruptedException; when interrupted,
                    // nothing is saved.
                    bitmap = showImageView.capture();
                } else {
                    bitmap = showImageView.capture(imageWidth, imageHeight);
                }
                saveImageWithName(folderName, fileName, bitmap);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return null;
        }

        private void saveImageWithName(final String folderName, final String fileName, final Bitmap image){
            // A fresh timestamped name in the temp folder replaces mImageSavePath, so the returned
            // path is this new file.
            mImageSavePath = FileUtil.getTmpPath(getApplicationContext()) + System.currentTimeMillis() + ".png";
            FileOutputStream out = null;
            try {
                File outputFile = new File(mImageSavePath);
                out = new FileOutputStream(outputFile);
                // PNG is lossless, so the quality argument of 100 does not change the output.
                image.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.close();
                // The result is sent only after the scanner reports the file, and its callback may
                // arrive on another thread, hence the post back through handler.
                MediaScannerConnection.scanFile(ChromaActivity.this, new String[] { outputFile.toString() }, null, new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                Log.i("----->mImageSavePath", mImageSavePath + "");
                                progressBar.setVisibility(View.GONE);
                                Intent i = new Intent();
                                i.putExtra("IMAGE_PATH", mImageSavePath);
                                // The caller receives REQUEST_EDIT_IMAGE as the result code with
                                // the saved path in IMAGE_PATH.
                                setResult(REQUEST_EDIT_IMAGE, i);
                                finish();
                            }
                        });
                    }
                });
            } catch (IOException e) {
                // If writing fails the trace is printed, no result is set, and the activity stays
                // open with the progress bar showing.
                e.printStackTrace();
            }
        }
    }
}
