package io.belvofen.sdk;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Custom view responsible for providing a preview of the camera as well as an overlay displaying
 * the results and allowing touch focus.
 */
public final class LeserView extends FrameLayout {

    /**
     * Static, so every LeserView shares it: a config name added in one view sets the capture
     * animation seen by all views.
     */
    private static final Map<String, CaptureAnimation> captureAnimations = new HashMap<>();

    /** The tag used for logging inside this class. */
    private static final String TAG = LeserView.class.getName();

    /**
     * Evaluated once, when the class is first loaded. Every instance sees the same result and it
     * is never retried.
     */
    private static final boolean nativeAvailable = NativeLibraryHelper.loadLibraries();

    /** Set when the user requested the current camera state; suppresses the camera error dialog. */
    private boolean stateRequested;
    private Leser leser;

    /** The object responsible for rendering the camera preview. */
    private AbstractCameraPreview preview;

    /**
     * Static and set only by isArchitectureSupported(). Once it is set, frames without a Leser no
     * longer show the "native library" overlay text.
     */
    private static boolean architectureChecked = false;

    /** The last cached camera state of the preview view. */
    private CameraState cameraState;

    /** The layer for showing the detection results. */
    private VisualizationView overlayLayer;

    private LinearLayout indicatorLayout;

    /**
     * The listener reference to be informed about changes of the camera.
     */
    private CameraViewListener cameraViewListener;

    /**
     * The listener reference to be informed about the recognition results.
     */
    private LeserViewListener leserListener;

    /**
     * The flag if the torch is on.
     * @see #setTorchOn(boolean)
     */
    private boolean torchOn;

    /**
     * The map to store whether an image should be returned for a certain leser name.
     */
    private final Map<String, Boolean> returnImageMap = new HashMap<>();

    /**
     * The overlay layers per leser name.
     */
    private final Map<String, VisualizationView> overlayLayers = new HashMap<>();

    /**
     * The frameCount, lastLogTime, averageFps and lastProcessingTime statistics are written from
     * CameraEventListener at most every two seconds of stopwatch time. They are read only by
     * formatDebugInfo.
     */
    private int frameCount = 0;
    private double lastLogTime = 0;
    private double averageFps = 0;
    private double lastProcessingTime = 0;
    private final Stopwatch stopwatch = new Stopwatch();
    /**
     * Stays false until the preview reports its start, and only becomes true when the native
     * library loaded.
     */
    private boolean leserEnabled = false;

    /**
     * Flag used for locking during notification of the listener (if there is any).
     */
    private final AtomicBoolean processing = new AtomicBoolean(false);

    /**
     * While a capture dialog exists, onResults drops every result list. CaptureDialog.onStop sets
     * this back to null.
     */
    private LeserView.CaptureDialog dialog = null;

    /**
     * Region of interest in preview coordinates.
     * Should be updated on layout size changes.
     */
    private Rect regionOfInterest;

    /**
     * These four dim strips are in the same coordinates as regionOfInterest. They stay null until
     * updateDimRects runs with a non-null region.
     */
    private Rect topArea;
    private Rect leftArea;
    private Rect rightArea;
    private Rect bottomArea;

    /**
     * Insets (l, t, r, b) of the actual region of interest from the edges of the view.
     */
    private Rect regionInsets = new Rect();

    private Rect lastRegion;


    private Paint borderPaint;
    private Paint fillPaint;

    /**
     * The flag to indicate if a capture was requested while the native library is not available.
     */
    private boolean captureRequested = false;

    /**
     * Field initialisers run before the constructor bodies, so the listener already exists when
     * createViews() hands it to the preview.
     */
    private final CameraListener cameraListener = new CameraEventListener(this);

    /**
     * Constructs a {@link LeserView}.
     *
     * @param context The context of the view.
     * @param licenseKey The license key.
     * @param videoRawResource The resource of an image to use as camera frame.
     */
    public LeserView(Context context, @NonNull String licenseKey, @RawRes int videoRawResource) {
        // Every constructor must run initialize(), because it creates the Leser, the preview and
        // the child views. Nothing else creates them.
        super(context);
        init();
        initialize(null, licenseKey, null, videoRawResource);
    }

    /**
     * Returns true if the native library was loaded successfully.
     */
    public static boolean isNativeAvailable() {
        return nativeAvailable;
    }

    /**
     * Constructs a {@link LeserView}.
     *
     * @param context The context of the view.
     * @param licenseKey The license key.
     */
    public LeserView(Context context, @NonNull String licenseKey) {
        super(context);
        init();
        initialize(null, licenseKey, null, null);
    }

    /**
     * Constructs a {@link LeserView}.
     *
     * @param context The context of the view.
     * @param licenseKey The license key.
     * @param videoAssetName The name of asset for a video file in the assets folder.
     */
    public LeserView(Context context, @NonNull String licenseKey, @NonNull String videoAssetName) {
        super(context);
        init();
        initialize(null, licenseKey, videoAssetName, null);
    }

    /**
     * Checks whether your particular compute architecture is supported, i.e. whether the native
     * library could be loaded. Also records that the check was made.
     *
     * Return true if your compute architecture is supported.
     */
    public static boolean isArchitectureSupported() {
        // Calling this also turns off the unsupported-architecture message that onFrame would
        // otherwise draw.
        architectureChecked = true;

        return nativeAvailable;
    }

    public static boolean isArchitectureChecked() {
        return architectureChecked;
    }

    public static LeserViewListener getLeserListener(LeserView leserView) {
        return leserView.leserListener;
    }

    /**
     * Constructs a {@link LeserView}.
     *
     * @param context The context of the view.
     * @param attrs The attribute set describing the view.
     *
     * This constructor is used when inflating from XML.
     */
    public LeserView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
        initialize(attrs, null, null, null);
    }

    private void init() {

    }

    public static Rect getRegionOfInterest(LeserView leserView) {
        return leserView.regionOfInterest;
    }

    /**
     * Returns the region of interest in preview coordinates.
     */
    @Nullable
    private Rect getRegionOfInterest() {
        return regionOfInterest;
    }

    /**
     * Returns the insets of the region of interest from the edges of the view.
     */
    @NonNull
    private Rect getRegionOfInterestInsets() {
        return regionInsets;
    }

    public static boolean isTorchOn(LeserView leserView) {
        return leserView.torchOn;
    }

    public static AtomicBoolean getProcessingFlag(LeserView leserView) {
        return leserView.processing;
    }

    public static CameraViewListener getCameraViewListener(LeserView leserView) {
        return leserView.cameraViewListener;
    }

    public static CaptureDialog setDialog(LeserView leserView, CaptureDialog dialog) {
        leserView.dialog = dialog;
        return dialog;
    }

    public static Rect setLastRegion(LeserView leserView, Rect lastRegion) {
        leserView.lastRegion = lastRegion;
        return lastRegion;
    }

    public static double setAverageFps(LeserView leserView, double averageFps) {
        leserView.averageFps = averageFps;
        return averageFps;
    }

    public static int setFrameCount(LeserView leserView, int frameCount) {
        leserView.frameCount = frameCount;
        return frameCount;
    }

    public static double setLastProcessingTime(LeserView leserView, double lastProcessingTime) {
        leserView.lastProcessingTime = lastProcessingTime;
        return lastProcessingTime;
    }

    private boolean hasEvaluationLicense() {
        if(leser != null) {
            return leser.hasEvaluationLicense();
        }
        return false;
    }

    public static void processResults(LeserView leserView, List results) {
        leserView.onResults(results);
    }

    private String getExpiryDate() {
        if(leser != null) {
            return leser.getExpirationDate();
        }
        // With no Leser the preview receives an empty expiry string.
        return "";
    }

    /**
     * The strips tile everything outside the region. Top and bottom span the full preview width; left
     * and right span only the region's height. For a 1080x1920 preview with region
     * (100,400,980,1200): top (0,0,1080,400), left (0,400,100,1200), right (980,400,1080,1200),
     * bottom (0,1200,1080,1920).
     */
    private void updateDimRects() {

        if (regionOfInterest != null){
            final Point previewSize = preview.getPreviewSize();
            topArea = new Rect(
                    0,
                    0,
                    previewSize.x,
                    regionOfInterest.top
            );
            leftArea = new Rect(
                    0,
                    regionOfInterest.top,
                    regionOfInterest.left,
                    regionOfInterest.bottom
            );
            rightArea = new Rect(
                    regionOfInterest.right,
                    regionOfInterest.top,
                    previewSize.x,
                    regionOfInterest.bottom
            );
            bottomArea = new Rect(
                    0,
                    regionOfInterest.bottom,
                    previewSize.x,
                    previewSize.y
            );
        }
    }


    private VisualizationView findOverlayLayer(String name) {

        return this.overlayLayers.get(name);

    }

    private String formatDebugInfo(AbstractCameraPreview layer) {
        // The frame limit is 1000 divided by the milliseconds per frame: 25 ms gives 40.0 fps.
        // Before the first statistics update lastProcessingTime is 0, so this prints "Infinity".
        return String.format(Locale.US,
                "v%s (%d)%n%.1f fps (actual)%n%.1f fps (limit/Thread)%n%.1f ms/frame%n%d frames processed%nZoom: %.1f",
                "4.2.0", 7096,
                averageFps, 1000 / lastProcessingTime, lastProcessingTime,
                frameCount, layer.getTextScale());
    }

    private void initialize(@Nullable AttributeSet attrs, @Nullable String licenseKey, @Nullable String videoAssetName, @Nullable @RawRes Integer videoRawResource) {
        String license = licenseKey;

        // Only the XML constructor passes attrs, and there licenseKey is null. The license is then
        // read from the raw resource named by licenseString.
        if(attrs != null) {
            TypedArray array = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.LeserView, 0, 0);
            final int resId = array.getResourceId(R.styleable.LeserView_licenseString, -1);
            if(resId != -1) {
                license = ResourceReader.readRawResource(array.getResources(), resId);
            }
            // A TypedArray must be recycled after use.
            array.recycle();
        }

        // A null license is replaced with an empty string so that Leser is never built with null.
        if(license == null) {
            Log.e(TAG, "License was empty or could not be read.");
            license = "";
        }

        // The Leser is built only when the native library loaded. If it throws, leser stays null
        // and every Leser-dependent method becomes a no-op or returns false.
        if (nativeAvailable) {
            try {
                leser = new Leser(getContext(), license);
            } catch (Exception e) {
                Log.e(TAG, String.valueOf(e.getMessage()));
            }
        }

        // The preview is chosen after the Leser exists because its constructors take the expiry
        // date and evaluation flag from it. An explicit asset name wins; in XML, a videoAssetName
        // attribute selects the video preview, otherwise the camera is used.
        if(videoAssetName == null && videoRawResource == null) {
            if(attrs == null) {
                preview = new CameraView(getContext(), getExpiryDate(), hasEvaluationLicense());
            } else {
                TypedArray array = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.LeserView, 0, 0);

                try {
                    if(array.getString(R.styleable.LeserView_videoAssetName) != null) {
                        preview = new VideoCameraView(getContext(), attrs, getExpiryDate(), hasEvaluationLicense());
                    }
                } finally {
                    array.recycle();
                }

                if(preview == null) {
                    preview = new CameraView(getContext(), attrs, getExpiryDate(), hasEvaluationLicense());
                }
            }
        } else if(videoAssetName != null) {
            preview = new VideoCameraView(getContext(), videoAssetName, getExpiryDate(), hasEvaluationLicense());
        } else if(videoRawResource != null) {
            BitmapCameraView cameraView = new BitmapCameraView(getContext(), getExpiryDate(), hasEvaluationLicense());
            preview = cameraView;
            // BitmapFactory returns null when the resource cannot be decoded, so the frame may be
            // null.
            cameraView.setFrame(BitmapFactory.decodeResource(getResources(), videoRawResource));
        }

        // Needs preview to be assigned, and every branch above assigns it.
        createViews();

        borderPaint = new Paint();
        borderPaint.setAntiAlias(true);
        borderPaint.setDither(true);
        borderPaint.setColor(Color.rgb(163, 204, 0));
        borderPaint.setStrokeWidth(DisplayUtils.dpToPx(this, 3.0f));
        borderPaint.setStyle(Paint.Style.STROKE);

        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setDither(true);
        fillPaint.setStrokeWidth(0);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(Color.argb(128, 193, 221, 78));

        // initialize boolean values
        this.torchOn = false;
    }

    /**
     * FrameLayout draws children in the order they are added. The preview is at the bottom, then
     * the global overlay, then the indicator. Overlays added later by addLeserConfig sit above all
     * of these.
     */
    private void createViews() {
        DebugLog.logDebug(TAG, "onCreateView()");

        this.addView(preview, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        preview.setListener(this.cameraListener);
        this.getOverlayLayer().setMapper(preview);
        this.addView(this.getOverlayLayer(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        preview.setInfoProvider(this::formatDebugInfo);

        // Two 48dp bars with a 32dp gap fill exactly the 128dp square the indicator is given: 48 +
        // 32 + 48 = 128.
        int itemSpace = DisplayUtils.dpToPxInt(this, 32);
        int barWidth = DisplayUtils.dpToPxInt(this, 48);
        int barsSize = DisplayUtils.dpToPxInt(this, 128);
        indicatorLayout = new LinearLayout(getContext());
        View bar1 = new View(getContext());
        bar1.setBackgroundColor(Color.argb(204, 221, 221, 221));
        bar1.setMinimumWidth(barWidth);
        bar1.setMinimumHeight(barsSize);
        indicatorLayout.addView(bar1, new LinearLayout.LayoutParams(barWidth, barsSize));
        View space = new View(getContext());
        space.setBackgroundColor(Color.argb(0, 0, 0, 0));
        space.setMinimumWidth(itemSpace);
        space.setMinimumHeight(barsSize);
        indicatorLayout.addView(space, new LinearLayout.LayoutParams(itemSpace, barsSize));
        View bar2 = new View(getContext());
        bar2.setBackgroundColor(Color.argb(204, 221, 221, 221));
        bar2.setMinimumWidth(barWidth);
        bar2.setMinimumHeight(barsSize);
        indicatorLayout.addView(bar2, new LinearLayout.LayoutParams(barWidth, barsSize));
        this.addView(indicatorLayout, new FrameLayout.LayoutParams(barsSize, barsSize, Gravity.CENTER));
    }

    private boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * The runnable runs inline only on the main thread with postDelayed false. Passing true always
     * posts it, even from the main thread, so it runs after the current callback returns.
     */
    private void runOnMainThread(Runnable runnable, boolean postDelayed) {
        if(isMainThread() && !postDelayed) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }

    private void animateOverlayFlash() {
        // The overlay background fades from semi-transparent white to fully transparent over 750
        // ms.
        ObjectAnimator anim = ObjectAnimator.ofObject(this.getOverlayLayer(), "backgroundColor", new ArgbEvaluator(), 0x8FFFFFFF, 0x00000000);
        anim.setDuration(750);
        anim.setInterpolator(new DecelerateInterpolator());
        anim.start();
    }

    /**
     * Drawing after the children puts the dim strips and the border above the preview and the
     * overlays. Whenever regionOfInterest is non-null, updateDimRects has already filled the four
     * strips.
     */
    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

        // dim the area outside of the region of interest and draw its border if enabled
        if(preview.isTorchEnabled() && (regionOfInterest != null && !regionOfInterest.isEmpty())) {
            canvas.drawRect(preview.toViewRect(topArea), fillPaint);
            canvas.drawRect(preview.toViewRect(leftArea), fillPaint);
            canvas.drawRect(preview.toViewRect(rightArea), fillPaint);
            canvas.drawRect(preview.toViewRect(bottomArea), fillPaint);
            canvas.drawRect(preview.toViewRect(regionOfInterest), borderPaint);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Listeners are dropped on detach. They must be set again if the view is attached again.
        this.cameraViewListener = null;
        this.leserListener = null;
    }

    /**
     * This method returns the current camera state of this view.
     *
     * @return The current camera state.
     * @see CameraState
     */
    public CameraState getCameraState() {
        this.stateRequested = true; // supress dialog later
        return cameraState;
    }

    /**
     * Returns the hbd flag of the preview.
     */
    public boolean getHbd(){
        return this.preview.isOverlayVisible();
    }


    /**
     * Returns true if the camera has a torch.
     */
    public boolean hasTorch() {
        return this.preview.isTorchAvailable();
    }


    /**
     * Returns true if torch is on using API calls.
     */
    public boolean isTorchOn() {
        // The cached torch flag is overwritten with the preview's state, so a later
        // onSaveInstanceState stores that value.
        this.torchOn = this.preview.isProcessing();
        return torchOn;
    }

    public static boolean setLeserEnabled(LeserView leserView, boolean leserEnabled) {
        leserView.leserEnabled = leserEnabled;

        return leserEnabled;
    }

    public static Stopwatch getStopwatch(LeserView leserView) {
        return leserView.stopwatch;
    }

    private void setCameraState(CameraState state) {
        stateRequested = false;
        cameraState = state;
    }

    /**
     * Adds a Leser configuration to the processing pipeline.
     * @return false if not successful.
     */
    public boolean addLeserConfig(LeserConfig config) {
        // Without a Leser, nothing is added: no overlay and no map entries.
        if (leser == null) return false;

        boolean onSuccess = false;
        try {
            onSuccess = leser.addConfig(config);
        } catch (CameraSetupException e) {
            // On a setup failure the message goes to the preview, but the overlay and map entries
            // below are still created. The method then returns false.
            preview.setOverlayText(e.getMessage());
        }

        final String name = config.name();

        VisualizationView overlay = overlayLayers.get(name);

        // Adding a config again under an existing name restyles its overlay instead of stacking a
        // second view.
        if (overlay == null) {
            overlay = new VisualizationView(getContext(),  config.getVisualizationColor(), config.getVisualizationColor(), config.getVisualizationMode());
            overlay.setMapper(preview);
            addView(overlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            overlayLayers.put(name, overlay);
        }
        else {
            overlay.setBorderColor( config.getVisualizationColor());
            overlay.setTextColor( config.getVisualizationColor());
            overlay.setMode(config.getVisualizationMode());
        }

        captureAnimations.put(name, config.getCaptureAnimation());
        returnImageMap.put(name, config.returnsResultImage());

        return onSuccess;
    }

    /**
     * Animates a capture if available.
     */
    public void animateCapture(CaptureAnimation animation) {
        // Quit if there is no animation
        if (animation == CaptureAnimation.NONE) {
            // Any value other than NONE produces the same flash.
            return;
        }

        // Otherwise, animate a flash on the UI thread
        runOnMainThread(this::animateOverlayFlash, false);
    }

    /**
     * Removes a Leser configuration from the processing pipeline.
     */
    public void removeLeserConfig(LeserConfig config) {
        // Without a Leser nothing is removed, including the overlay view.
        if (leser != null) {
            leser.removeConfig(config);
            final String name = config.name();
            VisualizationView existing = overlayLayers.remove(name);
            if (existing != null) {
                removeView(existing);
            }

            captureAnimations.remove(config.name());
        }
    }

    /**
     * Required method which is invoked when the instance state of the view is supposed to be restored.
     */
    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // Only a Bundle written by onSaveInstanceState is unpacked, and its keys must match those
        // used there. Any other state goes straight to the superclass.
        if(!(state instanceof Bundle)) {
            super.onRestoreInstanceState(state);
            return;
        }

        Bundle bundle = (Bundle)state;

        Parcelable superState = bundle.getParcelable("STATE_SUPER");
        super.onRestoreInstanceState(superState);

        this.setTorchOn(bundle.getBoolean("STATE_TORCH"));

        if(bundle.containsKey("STATE_OVERLAY_LAYER") && this.overlayLayer != null) {
            this.overlayLayer.onRestoreInstanceState(bundle.getParcelable("STATE_OVERLAY_LAYER"));
        }

        if(bundle.containsKey("STATE_ROI_INSETS")) {
            // The restored insets take effect only at the next updateRegionOfInterest.
            this.regionInsets = bundle.getParcelable("STATE_ROI_INSETS");
        }
    }

    /**
     * Required method which is invoked when the instance state of the view is supposed to be stored.
     */
    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        Bundle bundle = new Bundle();
        bundle.putParcelable("STATE_SUPER", superState);

        bundle.putBoolean("STATE_TORCH", this.torchOn);

        if(this.overlayLayer != null) {
            bundle.putParcelable("STATE_OVERLAY_LAYER", this.overlayLayer.onSaveInstanceState());
        }

        if(this.regionInsets != null) {
            bundle.putParcelable("STATE_ROI_INSETS", this.regionInsets);
        }

        return bundle;
    }

    public static void refreshRegion(LeserView leserView) {
        leserView.updateRegionOfInterest();
    }

    /**
     * The region starts as the whole preview and is clipped to the inset rectangle mapped into
     * preview coordinates. If the two do not intersect, Rect.intersect leaves the whole preview as
     * the region. For a 1280x720 preview whose mapped insets give (100,50,1180,670), the region
     * becomes (100,50,1180,670).
     */
    private void updateRegionOfInterest() {
        final Point previewSize = preview.getPreviewSize();
        this.regionOfInterest = new Rect(0, 0, previewSize.x, previewSize.y);

        // Map the insets from view coordinates into preview coordinates
        final Point topLeft = preview.toPreviewCoordinates(new Point(this.regionInsets.left, this.regionInsets.top));
        final Point bottomRight = preview.toPreviewCoordinates(new Point(this.getWidth() - this.regionInsets.right, this.getHeight() - this.regionInsets.bottom));

        final Rect region = new Rect(
                topLeft.x,
                topLeft.y,
                bottomRight.x,
                bottomRight.y
        );

        if(!(this.regionOfInterest.intersect(region) ) ) {
            Objects.toString(this.regionOfInterest);
            region.toString();
        }

        updateDimRects();

        // request redraw (makes sure that Android will call onDraw()).
        this.postInvalidate();
    }

    /**
     * Can be used to configure the {@link CameraViewListener} which is used to notify clients when
     * the camera is ready for processing.
     */
    public void setCameraViewListener(CameraViewListener listener) {
        this.cameraViewListener = listener;
    }

    public void setHbd(boolean hbd)
    {
        this.preview.setOverlayVisible(hbd);
    }

    /**
     * Can be used to register a listener that gets triggered once the {@link LeserView}
     * finished processing an image.
     */
    public void setLeserViewListener(@Nullable LeserViewListener listener) {
        this.leserListener = listener;
    }


    /**
     * Can be used to enable debugging information drawing.
     */
    public void setShowDebugInfos(boolean on) {
        preview.setTorchEnabled(on);
    }

    /**
     * Can be used to turn on the flash.
     */
    public void setTorchOn(boolean on) {
        this.torchOn = on;
        this.preview.setTorch(on);
    }

    /**
     * Lays out the preview and updates the region of interest.
     */
    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The preview always fills the view. The region of interest is recomputed here only when
        // the context is an Activity.
        preview.layout(0, 0, w, h);

        if(!(this.getContext() instanceof Activity)) {
            return;
        }

        this.updateRegionOfInterest();
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // layout our indicator in the center of the view
        final int boxSize = DisplayUtils.dpToPxInt(this, 128);
        final int boxSize2 = DisplayUtils.dpToPxInt(this, 128);
        // This centres the 128dp box. At density 3 the box is 384 px, so in a 1080 px wide view
        // the offset is (1080 - 384) / 2 = 348.
        final int offset = (r - l - boxSize) / 2;
        final int offset2 = (b - t - boxSize2) / 2;
        this.indicatorLayout.layout(offset, offset2, boxSize + offset, boxSize2 + offset2);
    }

    /**
     * Can be called externally to provide custom signals to the processor.
     */
    public boolean sendSignal(SignalsBase signal) {
        if (this.leser != null) {
            return this.leser.sendSignal(signal);
        }

        // With no native library, the signal is remembered instead. The next frame then delivers
        // an empty result with that frame's bitmap.
        if (!nativeAvailable) {
            captureRequested = true;
        }

        return false;
    }

    /**
     * This method can stop the camera from emitting new frames (until {@link #startVideo()} is called
     * to restart it again).
     */
    public void stopVideo() {
        DebugLog.logDebug(TAG, "stopVideo: Disabling camera view");
        preview.stop();

        try {
            // The "stopped" indicator is shown only in multi-window mode. A SecurityException
            // while checking leaves it unchanged.
            if (getContext() != null && getContext() instanceof Activity) {
                if (((Activity) getContext()).isInMultiWindowMode()) {
                    if (this.indicatorLayout != null) {
                        this.indicatorLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
        catch (SecurityException e) {
            // ignored
        }
        this.postInvalidate(); // request redraw (makes sure that Android will call onDraw())
    }

    /**
     * This method can restart the camera to emit new frames after a call to {@link #stopVideo()}.
     */
    public void startVideo() {
        DebugLog.logDebug(TAG, "startVideo: Enabling camera view");
        if (this.indicatorLayout != null) {
            this.indicatorLayout.setVisibility(View.GONE);
        }
        preview.start2();
        this.postInvalidate(); // request redraw (makes sure that Android will call onDraw())
    }

    /**
     * Receiver method for handling results from the native code.
     */
    private void onResults(List<LeserResult> resultList) {

        // Results that arrive while a capture dialog exists are dropped, not queued.
        if(dialog != null) {
            // Skip if dialog is visible
            return;
        }

        // Ignore empty results
        if (resultList.isEmpty()) {
            return;
        }

        // Use atomic boolean to lock further processing until listener has been fully notified
        processing.set(true);
        deliverResults(resultList);
        processing.set(false);
    }

    /**
     * The result bitmap is fetched once, and only if at least one result's config asked for it. A
     * name missing from the map counts as false.
     */
    private void deliverResults(List<LeserResult> resultList) {
        // Check if any Leser config wants to return an image
        boolean withImage = false;
        for (LeserResult leserResult : resultList) {
            final Boolean returnImage = returnImageMap.get(leserResult.name);
            if(Boolean.TRUE.equals(returnImage)) {
                withImage = true;
                break;
            }
        }

        // Fetch the result bitmap only if a Leser config asked for it
        final Bitmap bitmap;
        if(withImage) {
            bitmap = this.leser.getResultBitmap();
        }
        else {
            bitmap = null;
        }

        // The first result, in list order, whose config has a non-NONE animation decides the
        // flash.
        CaptureAnimation captureAnimation = CaptureAnimation.NONE;
        for (LeserResult leserResult: resultList) {
            CaptureAnimation animation = captureAnimations.get(leserResult.name);
            if(animation != null && animation != CaptureAnimation.NONE) {
                captureAnimation = animation;
                break;
            }
        }

        // Animate capture on UI thread
        animateCapture(captureAnimation);

        // leser is non-null here because onFrame returns early without it. The metadata is
        // captured on the calling thread before anything is posted.
        final Metadata metadata = new Metadata(isTorchOn(), preview.getTextScale(), this.stopwatch.getElapsedSeconds(), leser.getFrameCount());

        // The confirmation dialog replaces direct delivery only while the preview overlay is
        // visible and preview.isKeyDown() holds.
        if(dialog == null && preview.isOverlayVisible() && preview.isKeyDown()) {

            // Assemble results
            List<String> lines = new ArrayList<>();
            lines.add("Results:");
            for (LeserResult result : resultList) {
                // A null value is formatted as 'null'.
                String value = "'" + String.format(Locale.US, "%s", result.value) + "'";
                lines.add(value);
            }
            final String message = TextUtils.join("\n", lines);

            // Show dialog now
            LeserView.this.runOnMainThread(() -> showCaptureDialog(message, resultList, bitmap, metadata), false);

        } else {

            LeserView.this.runOnMainThread(() -> notifyLeserListener(resultList, bitmap, metadata), false);
        }

    }

    public static VisualizationView getOverlayLayerFor(LeserView leserView, String name) {

        return leserView.findOverlayLayer(name);

    }

    /**
     * The listener is notified only from the OK button. Closing the dialog any other way still
     * clears the reference through onStop but delivers nothing.
     */
    private void showCaptureDialog(String message, List leserResults, Bitmap bitmap, Metadata metadata) {
        this.dialog = new CaptureDialog(LeserView.this.getContext());
        this.dialog.setIcon(android.R.drawable.ic_dialog_alert);
        this.dialog.setTitle("Capture performed");
        this.dialog.setMessage(message);
        this.dialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK",
                (dialog1, which) -> onCaptureConfirmed(leserResults, bitmap, metadata, dialog1, which));
        this.dialog.show();
    }

    private void notifyLeserListener(List leserResults, Bitmap bitmap, Metadata metadata) {
        // With no listener, for example after detach, these results are discarded.
        if(this.leserListener != null) {
            this.leserListener.onLeserResult(this, leserResults, bitmap, metadata);
        }
    }

    public static VisualizationView getOverlayLayer(LeserView leserView) {
        return leserView.getOverlayLayer();
    }

    private void onCaptureConfirmed(List leserResults, Bitmap bitmap, Metadata metadata, DialogInterface target, int id) {
        // Button callbacks already arrive on the main thread, so this runs inline.
        LeserView.this.runOnMainThread(() -> notifyLeserListener(leserResults, bitmap, metadata), false);
    }

    public static boolean isLeserEnabled(LeserView leserView) {
        return leserView.leserEnabled;
    }

    /**
     * Gets or creates layer used for displaying detection results.
     */
    private VisualizationView getOverlayLayer() {
        final Context context = getContext();

        // Created lazily on first use. It throws if the view has no context yet, and otherwise
        // never returns null.
        if (overlayLayer == null) {
            if(context == null) {
                throw new InternalError("The LeserView is not yet attached to an activity.");
            }

            overlayLayer = new VisualizationView(context, -1, -1, VisualizationMode.EnclosingBrackets);
        }
        return overlayLayer;
    }

    /**
     * Dialog showing a performed capture; clears the view's reference to it when stopped.
     */
    public class CaptureDialog extends AlertDialog {

        public CaptureDialog(Context context) {
            super(context);
        }

        /**
         * Clearing the reference here lets onResults deliver results again.
         */
        @Override
        public void onStop() {
            super.onStop();
            // Clear the reference so that results are delivered again
            LeserView.setDialog(LeserView.this, null);
        }
    }


    public static Leser getLeser(LeserView leserView) {
        return leserView.leser;
    }

    public static boolean isCaptureRequested(LeserView leserView) {
        return leserView.captureRequested;
    }

    public static boolean setCaptureRequested(LeserView leserView, boolean captureRequested) {
        leserView.captureRequested = captureRequested;

        return captureRequested;
    }

    public static String getLogTag() {
        return TAG;
    }

    public static Rect getLastRegion(LeserView leserView) {
        return leserView.lastRegion;
    }

    public static double getLastLogTime(LeserView leserView) {
        return leserView.lastLogTime;
    }

    public static void setCameraState(LeserView leserView, CameraState state) {
        leserView.setCameraState(state);
    }

    public static double setLastLogTime(LeserView leserView, double lastLogTime) {
        leserView.lastLogTime = lastLogTime;

        return lastLogTime;
    }

    public static boolean isStateRequested(LeserView leserView) {
        return leserView.stateRequested;
    }

    public static void runOnUi(LeserView leserView, Runnable runnable, boolean postDelayed) {
        leserView.runOnMainThread(runnable, postDelayed);
    }

}
