/*
 * Camera preview container that hosts either a TextureView or a SurfaceView as its child, runs a
 * three-state lifecycle (stopped, camera ready, processing) and draws text overlays above the
 * preview. start2 and stop set the active flag, and the surface callbacks set surfaceReady, each
 * while holding stateLock; each then calls refreshState, which picks the next state and hands it
 * to enterState, where a transition may chain straight into another. Subclasses do the camera work
 * through abstract hooks such as getCameraState, startProcessing, stopPreview and releaseCamera.
 * The coordinate helpers map between preview pixels and view pixels with a centered, view-filling
 * scale, and onLayout uses the same scale to size the child surface.
 */
package io.belvofen.sdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import java.util.List;

@SuppressWarnings("CanBeFinal")
abstract class AbstractCameraPreview extends FrameLayout {

    private static final String TAG = "io.belvofen.sdk.l";
    /**
     * Static, so every instance shares it, and each constructor overwrites it just before
     * initialize reads it to choose the child view type.
     */
    protected static boolean useTextureView = true;
    /**
     * Held by start2, stop and the surface callbacks around refreshState; getStateLock exposes it
     * so outside code can serialize with those transitions.
     */
    private final Object stateLock = new Object();
    private final String expiryDate;
    private final boolean evaluationMode;
    /**
     * Preview dimensions before display rotation; onLayout skips sizing unless both are positive.
     */
    protected int previewWidth = 1280;
    protected int previewHeight = 960;
    protected int orientation = 0;
    protected boolean surfaceReady;
    /**
     * Rotated preview size, built on first use under sizeLock and then reused; setting it back to
     * null makes the next getPreviewSize recompute it.
     */
    protected Point previewSize = null;
    protected final Object sizeLock = new Object();
    protected SurfaceView surfaceView = null;
    protected TextureView textureView = null;
    private boolean evaluationExpired = false;
    private boolean torchEnabled = false;
    private PreviewState state = PreviewState.STOPPED;
    /**
     * True from start2 until stop; it also gates isEnabled and most listener notifications.
     */
    private boolean active;
    private String overlayText = null;
    private boolean overlayVisible = false;
    private boolean keyDown = false;
    private CameraLabelProvider infoProvider = null;
    private TextPaint primaryTextPaint;
    private TextPaint secondaryTextPaint;
    private Paint boxPaint;
    private final Rect textBounds = new Rect();
    private final RectF textBoundsF = new RectF();
    private final Path bubblePath = new Path();
    private final ForegroundColorSpan evaluationSpan = new ForegroundColorSpan(Color.RED);
    private final SpannableStringBuilder messageBuilder = new SpannableStringBuilder();
    protected CameraListener listener;
    private final Object drawLock = new Object();
    /**
     * Tap-pattern state for onTouchEvent: the dot/dash sequence so far and the last press and
     * release times in seconds.
     */
    private String morseCode = "";
    private double pressStartTime = 0;
    private double releaseTime = 0;
    private final SurfaceCallback surfaceCallback = new SurfaceCallback();

    /**
     * The static flag must be set before initialize, because initialize decides from it which
     * child view to create.
     */
    public AbstractCameraPreview(Context context, boolean useTextureView, String expiryDate, boolean evaluationMode) {
        super(context);
        this.expiryDate = expiryDate;
        this.evaluationMode = evaluationMode;
        AbstractCameraPreview.useTextureView = useTextureView;
        initialize(context);
    }

    /**
     * attrs must be non-null, since its attribute count is read only for the debug log.
     */
    public AbstractCameraPreview(final Context context, AttributeSet attrs, boolean useTextureView, String expiryDate, boolean evaluationMode) {
        super(context, attrs);
        int attrCount = attrs.getAttributeCount();
        DebugLog.logDebug(TAG, "Attr count: " + attrCount);
        this.expiryDate = expiryDate;
        this.evaluationMode = evaluationMode;
        AbstractCameraPreview.useTextureView = useTextureView;
        initialize(context);
    }

    public static String getLogTag() {
        return TAG;
    }

    /**
     * Redraws only when the flag actually changes; the redraw is posted, so it runs after the
     * field below is assigned.
     */
    public void setEvaluationExpired(boolean evaluationExpired) {
        if (this.evaluationExpired != evaluationExpired) postInvalidate();
        this.evaluationExpired = evaluationExpired;
    }

    public void setTorchEnabled(boolean torchEnabled) {
        this.torchEnabled = torchEnabled;
    }

    public static Object getStateLock(AbstractCameraPreview l) {
        return l.stateLock;
    }

    /**
     * When the current text is null this always redraws, even if null is passed again.
     */
    public void setOverlayText(@Nullable String overlayText) {
        if (this.overlayText == null || !this.overlayText.equals(overlayText)) {
            this.overlayText = overlayText;
            postInvalidate();
        }
    }

    public void setOverlayVisible(boolean visible) {
        overlayVisible = visible;
        postInvalidate();
    }

    /**
     * Moves one step from the current state using active, surfaceReady and view visibility:
     * STOPPED goes to CAMERA_READY once active, CAMERA_READY goes to PROCESSING once the surface
     * is ready and visible, and PROCESSING drops straight to STOPPED when any condition fails,
     * skipping CAMERA_READY. It takes no lock itself; the callers in this class hold stateLock.
     */
    public void refreshState() {
        PreviewState oldState = state, nextState;

        // determine the next state from scratch & current parameters
        switch (oldState) {
            case STOPPED: {
                if (active) nextState = PreviewState.CAMERA_READY;
                else nextState = oldState;
                break;
            }

            case CAMERA_READY: {
                // do camera-less check here only
                if (!active) {
                    // not within the camera-open cycle anymore
                    nextState = PreviewState.STOPPED;
                } else {
                    // we are in the open-cycle
                    if (surfaceReady && getVisibility() == View.VISIBLE) {
                        // with visible surface
                        nextState = PreviewState.PROCESSING;
                    } else {
                        // Stays here until a surface callback or a visibility-driven refresh calls
                        // again.
                        nextState = oldState;
                    }
                }
                break;
            }

            case PROCESSING: {
                // do all checks here
                if (active && surfaceReady && getVisibility() == View.VISIBLE) {
                    nextState = oldState;
                } else {
                    nextState = PreviewState.STOPPED;
                }
                break;
            }

            default:
                // invalid state!
                String error = "Invalid state transition: " + oldState + "-> " + oldState;
                Log.e(TAG, error);
                nextState = oldState;
        }

        // enter new state
        if (oldState != nextState) {
            enterState(nextState);
        }
    }

    public void setInfoProvider(CameraLabelProvider infoProvider) {
        this.infoProvider = infoProvider;
    }

    /**
     * Both child views fill the frame here; onLayout later moves them to the preview rectangle.
     * The text paints use 16dp and 12dp, and the box paint is white at alpha 128, so it is half
     * transparent.
     */
    private void initialize(final Context context) {
        setBackgroundColor(Color.BLACK);
        if (useTextureView) {
            textureView = new TextureView(context);
            textureView.setSurfaceTextureListener(surfaceCallback);
            addView(textureView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            surfaceView = new SurfaceView(context);
            addView(surfaceView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            surfaceView.getHolder().addCallback(surfaceCallback);
        }
        int primaryTextSize = DisplayUtils.dpToPxInt(this, 16);
        int infoTextSize = DisplayUtils.dpToPxInt(this, 12);
        primaryTextPaint = new TextPaint();
        primaryTextPaint.setAntiAlias(true);
        primaryTextPaint.setDither(true);
        primaryTextPaint.setTextSize(primaryTextSize);
        primaryTextPaint.setColor(Color.BLACK);
        primaryTextPaint.setStyle(Paint.Style.FILL);
        secondaryTextPaint = new TextPaint();
        secondaryTextPaint.setAntiAlias(true);
        secondaryTextPaint.setDither(true);
        secondaryTextPaint.setTextSize(infoTextSize);
        secondaryTextPaint.setColor(Color.BLACK);
        secondaryTextPaint.setStyle(Paint.Style.FILL);
        boxPaint = new Paint();
        boxPaint.setAntiAlias(true);
        boxPaint.setDither(true);
        boxPaint.setColor(Color.WHITE);
        boxPaint.setAlpha(128);
        boxPaint.setStrokeWidth(0);
        boxPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * Fresh Points are passed because toViewCoordinates changes its argument in place, which keeps
     * previewRect unchanged.
     */
    public Rect toViewRect(Rect previewRect) {
        // transform upper-left corner
        Point a = new Point(previewRect.left, previewRect.top);
        a = toViewCoordinates(a);
        // transform lower-right corner
        Point b = new Point(previewRect.right, previewRect.bottom);
        b = toViewCoordinates(b);
        // build new rect in view coordinates
        return new Rect(a.x, a.y, b.x, b.y);
    }

    public void setListener(CameraListener listener) {
        this.listener = listener;
    }


    /**
     * Each branch runs its entry work before assigning state, so the hooks still see the old
     * state. CAMERA_READY is committed only if checkCameraReady passes; otherwise state stays
     * STOPPED and a later refreshState retries. When it does commit, the recursive refreshState
     * can advance straight to PROCESSING within the same call.
     */
    private void enterState(PreviewState nextState) {
        switch (nextState) {
            case STOPPED: {
                onEnterStoppedState();
                state = nextState;
                if (active && listener != null) listener.onCameraOpened(this);
                break;
            }
            case CAMERA_READY: {
                if (checkCameraReady()) {
                    state = nextState;
                    if (active && listener != null) listener.onCameraClosed(this);
                    refreshState();
                }
                break;
            }
            case PROCESSING: {
                onEnterProcessingState();
                state = nextState;
                if (listener != null) listener.onCameraError2(this);
                break;
            }
            default: {
                // invalid target state!
                String error = "Cannot enter unknown state: " + nextState;
                Log.e(TAG, error);
            }
        }
    }

    /**
     * Asks the subclass whether the camera can open; when it cannot, the listener hears the
     * reported CameraState (only while active) and the transition is refused.
     */
    private boolean checkCameraReady() {
        DebugLog.logDebug(TAG, "onEnterCameraReadyState");
        CameraState canOpen = getCameraState();
        if (canOpen != CameraState.OK) {
            if (active && listener != null) {
                listener.onStateChanged(this, canOpen);
            }
            return false;
        }
        return true;
    }

    /**
     * Processing is started before the onProcessingStarted hook runs, so overriding hooks can rely
     * on it having been requested.
     */
    private void onEnterProcessingState() {
        DebugLog.logDebug(TAG, "onEnterProcessingState");

        startProcessing();
        onProcessingStarted();
    }

    /**
     * onStopping runs first, while the preview is still up, and then the preview is stopped before
     * the camera is released.
     */
    private void onEnterStoppedState() {
        DebugLog.logDebug(TAG, "onEnterStoppedState");

        onStopping();
        stopPreview();
        releaseCamera();
    }

    public abstract boolean processRects(List<RectF> boxes);

    /**
     * Swaps x and y in place and returns the same Point. For example, 1280x960 at a display
     * rotation of 90 becomes 960x1280, and at 0 or 180 it is unchanged.
     */
    public Point rotateForDisplay(Point p) {
        final int displayRotation = getDisplayRotation();
        final int screenWidth, screenHeight;
        // swap the axes when the display is rotated by 90 or 270 degrees
        boolean rotate = (displayRotation == 90 || displayRotation == 270);
        screenWidth = (rotate ? p.y : p.x);
        screenHeight = (rotate ? p.x : p.y);
        p.x = screenWidth;
        p.y = screenHeight;

        return p;
    }

    /**
     * Children are drawn first so that the message box and label sit on top. The shared builder is
     * cleared and rebuilt on every frame.
     */
    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

        messageBuilder.clear();

        // if assigned, show the text overlay
        String overlayText = getOverlayText();
        if (overlayText != null) messageBuilder.append(overlayText);

        // Version and credit lines appear in evaluation mode or whenever overlay text exists,
        // separated from that text by a blank line.
        if (evaluationMode || messageBuilder.length() > 0) {
            if (messageBuilder.length() > 0) messageBuilder.append("\n\n");
            messageBuilder.append(String.format("belvofen-SDK %s%n\u00a9 2015-%s Example Software GmbH", "4.2.0", BuildYear.getBuildYear()));
        }

        if (evaluationMode) {
            messageBuilder.append("\nFor evaluation purposes only.\n");
            // The expired notice is colored red by a span over just the appended sentence; an
            // empty or null expiry date gives the generic sentence.
            if (evaluationExpired) {
                int beg = messageBuilder.length();
                if (!TextUtils.isEmpty(expiryDate)) {
                    messageBuilder.append("Evaluation period expired on " + expiryDate + ".");
                } else {
                    messageBuilder.append("Evaluation period has expired.");
                }
                int end = messageBuilder.length();
                messageBuilder.setSpan(evaluationSpan, beg, end, 0);
            } else if (expiryDate != null) {
                messageBuilder.append("Evaluation expires on " + expiryDate + ".");
            }
        }

        if (messageBuilder.length() > 0) {
            final int pad = DisplayUtils.dpToPxInt(this, 16);
            final int shrink = DisplayUtils.dpToPxInt(this, -8);
            // The width is the smaller of the view width minus padding on both sides and the
            // text's natural width, so short text hugs its content and long text wraps. For
            // example, a 1080 px view with 48 px padding caps lines at 984 px.
            final int maxWidth = (int) Math.ceil(Math.min(getWidth() - 2 * pad, Layout.getDesiredWidth(messageBuilder, primaryTextPaint)));
            Layout l = new StaticLayout(messageBuilder, primaryTextPaint, maxWidth, Layout.Alignment.ALIGN_CENTER, 1.2f, 0f, false);
            textBounds.set(0, 0, l.getWidth(), l.getHeight());
            textBoundsF.set(textBounds);
            // A negative inset grows the box 8dp past the text on every side.
            textBoundsF.inset(shrink, shrink);
            bubblePath.reset();
            bubblePath.addRect(textBoundsF, Path.Direction.CW);
            bubblePath.close();
            // The offsets center the layout in the view.
            float offX = (getWidth() - l.getWidth()) / 2f, offY = (getHeight() - l.getHeight()) / 2f;
            canvas.save();
            canvas.translate(offX, offY);
            canvas.drawPath(bubblePath, boxPaint);
            l.draw(canvas);
            canvas.restore();
        }

        if (isOverlayVisible() && infoProvider != null) {
            String text = infoProvider.getLabel(this);
            final int pad = DisplayUtils.dpToPxInt(this, 10);
            final int shrink = DisplayUtils.dpToPxInt(this, -4);
            final int maxWidth = (int) Math.ceil(Math.min(getWidth() - 2 * pad, Layout.getDesiredWidth(text, secondaryTextPaint)));
            // ALIGN_OPPOSITE right-aligns the label lines for left-to-right text.
            Layout l = new StaticLayout(text, secondaryTextPaint, maxWidth, Layout.Alignment.ALIGN_OPPOSITE, 1.2f, 0f, false);
            textBounds.set(0, 0, l.getWidth(), l.getHeight());
            textBoundsF.set(textBounds);
            textBoundsF.inset(shrink, shrink);
            bubblePath.reset();
            bubblePath.addRect(textBoundsF, Path.Direction.CW);
            bubblePath.close();
            // The label sits pad from the right edge and three quarters of the way down the free
            // height. For example, height 1920, layout 200 and pad 30 give (1920-200-60)*3/4 =
            // 1245, plus 30 = 1275, using integer division.
            float offX = getWidth() - l.getWidth() - pad, offY = Math.max(0, (getHeight() - l.getHeight() - 2 * pad) * 3 / 4) + pad;
            canvas.save();
            canvas.translate(offX, offY);
            canvas.drawPath(bubblePath, boxPaint);
            l.draw(canvas);
            canvas.restore();
        }
    }

    public boolean isOverlayVisible() {
        return overlayVisible;
    }

    /**
     * Changes the passed Point in place: it scales, then shifts by the preview rectangle's origin.
     * With scale 1.5 and a rectangle left of -60, x=100 becomes 150-60=90.
     */
    public Point toViewCoordinates(Point previewCoordinates) {
        Rect displayRect = getPreviewRect();
        double scale = getPreviewScale();
        Point viewCoordinates = previewCoordinates;
        viewCoordinates.x = (int) Math.round(viewCoordinates.x * scale) + displayRect.left;
        viewCoordinates.y = (int) Math.round(viewCoordinates.y * scale) + displayRect.top;
        return viewCoordinates;
    }

    /**
     * This is the inverse of toViewCoordinates up to rounding. The scale is pushed away from zero
     * by at least 0.0001 so the divisions cannot divide by zero.
     */
    public Point toPreviewCoordinates(Point viewCoordinates) {
        double scale = getPreviewScale();
        Rect displayRect = getPreviewRect();
        if (scale >= 0 && scale < 0.0001) scale = 0.0001;
        else if (scale < 0 && scale > -0.0001) scale = -0.0001;
        Point previewCoordinates = viewCoordinates;
        previewCoordinates.x = (int) Math.round((previewCoordinates.x - displayRect.left) / scale);
        previewCoordinates.y = (int) Math.round((previewCoordinates.y - displayRect.top) / scale);
        return previewCoordinates;
    }

    /**
     * Centers the scaled preview in the view, so its edges can be negative when the preview
     * overflows. For example, a 1080x1920 view with a 960x1280 preview and scale 1.95 gives
     * 1872x2496, shifted by (-396,-288).
     */
    public Rect getPreviewRect() {
        double scale = getPreviewScale();
        Point previewSize = getPreviewSize();
        int scaledWidth = (int) Math.ceil(previewSize.x * scale), scaledHeight = (int) Math.ceil(previewSize.y * scale);
        int shiftX = (getWidth() - scaledWidth) / 2, shiftY = (getHeight() - scaledHeight) / 2;
        return new Rect(shiftX, shiftY, scaledWidth + shiftX, scaledHeight + shiftY);
    }

    /**
     * Takes the larger of the width and height ratios so the preview fills the view and the
     * overflow is cropped, then multiplies by getTextScale. For example, 1080/960=1.125 and
     * 1920/1280=1.5 give 1.5, and a small screen's factor of 1.3 makes 1.95.
     */
    public double getPreviewScale() {
        final int viewWidth = getWidth(), viewHeight = getHeight();
        final Point previewSize = getPreviewSize();
        double scaleX = (double) viewWidth / (double) previewSize.x;
        double scaleY = (double) viewHeight / (double) previewSize.y;
        double scale = (scaleX > scaleY ? scaleX : scaleY);
        scale *= getTextScale();
        return scale;
    }

    public abstract int getDisplayRotation();

    /**
     * The rotation is read only on the first call, so later rotation changes are not reflected
     * until previewSize is cleared.
     */
    public Point getPreviewSize() {
        synchronized (sizeLock) {
            if (previewSize == null) {
                previewSize = rotateForDisplay(new Point(previewWidth, previewHeight));
            }
            return previewSize;
        }
    }

    /**
     * Reports disabled whenever the preview is not active, whatever the superclass says.
     */
    @Override
    public boolean isEnabled() {
        return super.isEnabled() && active;
    }

    public abstract boolean setTorch(boolean enable);

    public boolean isTorchEnabled() {
        return torchEnabled;
    }

    public String getOverlayText() {
        return overlayText;
    }

    public abstract CameraState getCameraState();

    public abstract boolean isTorchAvailable();

    public abstract boolean isFocusLocked();

    public abstract boolean isFlashOn();

    public abstract void releaseCamera();

    /**
     * Returns 1.3 for screens under 7 inches diagonal or when the size is unknown (NaN), and 1.0
     * otherwise. It also enlarges the preview scale.
     */
    public double getTextScale() {
        double inches = DisplayUtils.diagonalInches(DisplayUtils.getWindowManager2(getContext()));
        if (Double.isNaN(inches)) return 1.3;
        double f = inches < 7 ? 1.3 : 1.0;
        return f;
    }

    /**
     * Places the child surface on the preview rectangle, which may extend past the view; if
     * computing that rectangle throws a RuntimeException, the child falls back to the full view
     * bounds.
     */
    @Override
    @SuppressLint("DrawAllocation")
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        DebugLog.logDebug(TAG, "on layout " + left + ", " + top + ", " + right + ", " + bottom + " -> " + previewWidth + ", " + previewHeight);
        if (previewWidth > 0 && previewHeight > 0) {
            Rect displayRect;
            try {
                displayRect = getPreviewRect();
            } catch (RuntimeException e) {
                Log.e(TAG, "Could not get preview rect");
                displayRect = new Rect(0, 0, getWidth(), getHeight());
            }
            if (surfaceView != null) {
                surfaceView.layout(displayRect.left, displayRect.top, displayRect.right, displayRect.bottom);
            }
            if (textureView != null) {
                textureView.layout(displayRect.left, displayRect.top, displayRect.right, displayRect.bottom);
            }
            if (active && listener != null) listener.onLayoutChanged2(this, changed, left, top, right, bottom);
        }
    }

    /**
     * Interprets taps as a dot/dash sequence; a pause longer than 1.4 seconds before a press
     * clears it. Returning true on ACTION_DOWN is what makes the view receive the matching
     * ACTION_UP.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                keyDown = true;
                pressStartTime = System.nanoTime() / 1000000000.0;
                final double keyReleaseTime = pressStartTime - releaseTime;
                if (keyReleaseTime > 0.6000000000000001 && keyReleaseTime > 1.4000000000000001) {
                    morseCode = "";
                }
                return true;
            case MotionEvent.ACTION_UP:
                keyDown = false;
                releaseTime = System.nanoTime() / 1000000000.0;
                double keyPressTime = releaseTime - pressStartTime;
                // A press shorter than 0.2 seconds counts as a dot; any longer press counts as a
                // dash.
                if (keyPressTime < 0.2) {
                    morseCode += ".";
                } else {
                    morseCode += "-";
                }
                DebugLog.logInfo(TAG, "Morse: " + morseCode);
                // When the sequence equals this fixed pattern, the label overlay toggles on or
                // off.
                if (".--...-..-".equals(morseCode)) {
                    setOverlayVisible(!isOverlayVisible());
                }
                return true;
            // A cancel only clears the pressed flag and passes the event on to the superclass.
            case MotionEvent.ACTION_CANCEL:
                keyDown = false;
                break;
        }

        return super.onTouchEvent(event);
    }

    public abstract boolean isProcessing();

    public boolean isKeyDown() {
        return keyDown;
    }

    public abstract boolean startProcessing();

    /**
     * Empty hook that subclasses can override; it is called right after startProcessing.
     */
    public void onProcessingStarted() {
    }

    /**
     * Sets active under stateLock so it cannot interleave with surface callbacks, then refreshes,
     * which may open the camera and start processing.
     */
    public void start2() {
        synchronized (stateLock) {
            active = true;
            refreshState();
        }
    }

    public abstract void stopPreview();

    /**
     * Empty hook called before the preview is stopped and the camera released.
     */
    public void onStopping() {
    }

    /**
     * Clears active under stateLock; refreshState then moves CAMERA_READY or PROCESSING to
     * STOPPED, which releases the camera.
     */
    public void stop() {
        synchronized (stateLock) {
            active = false;
            refreshState();
        }
    }

    public enum PreviewState {STOPPED, CAMERA_READY, PROCESSING}

    /**
     * A single instance serves either child view type; only the availability, change and destroy
     * events update surfaceReady and refresh the state.
     */
    public class SurfaceCallback implements TextureView.SurfaceTextureListener, SurfaceHolder.Callback {

        private SurfaceCallback() {
            super();
        }

        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, final int width, final int height) {
            DebugLog.logDebug(TAG, "surfaceTextureAvailable");
            synchronized (stateLock) {
                surfaceReady = true;
                refreshState();
            }
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            DebugLog.logDebug(TAG, "surfaceTextureSizeChanged");
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            DebugLog.logDebug(TAG, "surfaceTextureDestroyed");
            synchronized (stateLock) {
                surfaceReady = false;
                refreshState();
            }
            // Returning true lets the TextureView release the SurfaceTexture itself.
            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        }

        /**
         * Readiness is set here rather than in surfaceCreated, so processing waits until the
         * surface has been given a format and size.
         */
        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            DebugLog.logDebug(TAG, "surfaceChanged to " + width + "x" + height);
            synchronized (stateLock) {
                surfaceReady = true;
                refreshState();
            }
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            DebugLog.logDebug(TAG, "surfaceCreated");
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            DebugLog.logDebug(TAG, "surfaceDestroyed");
            synchronized (stateLock) {
                surfaceReady = false;
                refreshState();
            }
        }

    }

}
