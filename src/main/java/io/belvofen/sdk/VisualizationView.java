/*
 * Draws animated overlays for reading results above a camera preview. Result boxes arrive in
 * preview coordinates and are mapped to view pixels through the AbstractCameraPreview given to
 * setMapper. Each Marker keeps a previous and a target box, angle and alpha, and onDraw blends
 * them using the shared progress value that highlightAnimator drives from 0 to 1. updateMarkers
 * and highlightResult restart a one-second refreshTimer; if nothing restarts it in time, the
 * markers grow to the view bounds while fading out. A separate tap pulse ring is animated by
 * pulseAnimator.
 */
package io.belvofen.sdk;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Parcelable;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * This view is used to draw visualization of the reading results.
 */
class VisualizationView extends View {

    private final String tag = VisualizationView.class.getName();
    private Paint strokePaint;
    private Paint innerStrokePaint;
    private Paint innerFillPaint;
    private Paint textPaint;
    /**
     * Animates the tap ring radius from 50 dp down to 25 dp over 200 ms; onDraw also derives the
     * inner disc from it.
     */
    private ValueAnimator pulseAnimator;

    /**
     * One animator shared by all markers; its value is copied into progress, so each restart
     * replays every marker's move from its previous to its target state.
     */
    private ValueAnimator highlightAnimator;
    private CountDownTimer refreshTimer;

    private float pulseX;
    private float pulseY;
    private float pulseRadius;
    /**
     * Wall-clock time when the last pulse animation ended; onDraw keeps the ring visible for 1000
     * ms after that.
     */
    private long pulseStartTime = 0;

    private final List<Marker> markers = new ArrayList<>();
    /**
     * Starts at 1 so markers are drawn at their targets until the first animation runs.
     */
    private float progress = 1.f;
    private VisualizationMode mode;
    private AbstractCameraPreview mapper;
    /**
     * Time of the last accepted highlight, used to allow at most one highlightResult per 2000 ms.
     */
    private long lastResultTime = 0;

    private void init(@ColorInt int borderColor, @ColorInt int textColor, VisualizationMode initialMode) {
        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setDither(true);
        strokePaint.setAlpha(255);
        // The default border is 2 dp. setBorderColor comes after the paint is created because it
        // writes to strokePaint.
        strokePaint.setStrokeWidth(DisplayUtils.dpToPx(this, 2));
        strokePaint.setStyle(Paint.Style.STROKE);
        setBorderColor(borderColor);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setDither(true);
        textPaint.setTextSize(DisplayUtils.dpToPxInt(this, 12));
        textPaint.setColor(textColor);
        textPaint.setStyle(Paint.Style.FILL);

        innerStrokePaint = new Paint();
        innerStrokePaint.setAntiAlias(true);
        innerStrokePaint.setDither(true);
        innerStrokePaint.setColor(Color.WHITE);
        innerStrokePaint.setAlpha(255);
        innerStrokePaint.setStrokeWidth(DisplayUtils.dpToPx(this, 1));
        innerStrokePaint.setStyle(Paint.Style.STROKE);

        innerFillPaint = new Paint();
        innerFillPaint.setAntiAlias(true);
        innerFillPaint.setDither(true);
        innerFillPaint.setColor(Color.WHITE);
        innerFillPaint.setAlpha(128);
        innerFillPaint.setStyle(Paint.Style.FILL);

        pulseAnimator = ValueAnimator.ofFloat(DisplayUtils.dpToPx(this, 50), DisplayUtils.dpToPx(this, 25));
        pulseAnimator.setDuration(200);
        pulseAnimator.setRepeatCount(0);
        pulseAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                pulseRadius = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        pulseAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The one-shot timer forces one more redraw when the 1000 ms visibility window
                // ends, so the lingering ring disappears even if nothing else invalidates the
                // view.
                pulseStartTime = System.currentTimeMillis();
                CountDownTimer timer = new CountDownTimer(1000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                    }

                    @Override
                    public void onFinish() {
                        invalidate();
                    }
                };
                timer.start();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        pulseAnimator.setInterpolator(new DecelerateInterpolator());

        mode = initialMode;

        highlightAnimator = ValueAnimator.ofFloat(0.f, 1.f);
        highlightAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        // updateMarkers (100 ms) and highlightResult (750 ms) reset this duration before each
        // start.
        highlightAnimator.setDuration(100);
        highlightAnimator.setRepeatCount(0);
        highlightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });

        refreshTimer = new CountDownTimer(1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                // On timeout every marker targets the full view rect with alpha 0 and highlight
                // -1, which keeps its current highlight, so the next animation enlarges and fades
                // the markers. A zero-sized view gives an empty rect, which Marker.update ignores.
                Rect viewRect = new Rect(0, 0, getWidth(), getHeight());
                for (int i = 0; i < markers.size(); i++) {
                    markers.get(i).update(viewRect, 0, 0, "", -1);
                }

                highlightAnimator.start();
            }
        };
    }

    public float getBorderThickness() {
        return strokePaint.getStrokeWidth();
    }

    /**
     * The thickness is in pixels and is the value that getBorderThickness returns and
     * onSaveInstanceState stores.
     */
    public void setBorderThickness(float thickness) {
        this.strokePaint.setStrokeWidth(thickness);
        invalidate();
    }

    @ColorInt
    public int getBorderColor() {
        return this.strokePaint.getColor();
    }

    public void setBorderColor(@ColorInt int color) {
        this.strokePaint.setColor(color);
        this.strokePaint.setShadowLayer(1, 1, 1, Color.DKGRAY);
        invalidate();
    }

    @ColorInt
    public int getTextColor() {
        return this.textPaint.getColor();
    }

    public void setTextColor(@ColorInt int color) {
        this.textPaint.setColor(color);
        invalidate();
    }

    /**
     * Rebuilds the list only when its size differs, using one marker for a count of 0. Every
     * marker is then sent to the full view bounds at alpha 1 with full highlight. Without a mapper
     * nothing happens, and the list stays empty.
     */
    private void resizeMarkers(int count) {
        if (mapper == null) return;

        int actualCount = count;
        if (actualCount == 0) actualCount = 1;

        if (markers.size() != actualCount) {
            markers.clear();
            for (int i = 0; i < actualCount; i++) {
                markers.add(new Marker());
            }
        }
        for (int i = 0; i < markers.size(); i++) {
            markers.get(i).update(new Rect(0, 0, getWidth(), getHeight()), 0, 0, "", 1.f);
        }
    }

    public VisualizationView(Context context, @ColorInt int borderColor, @ColorInt int textColor, VisualizationMode mode) {
        super(context);
        init(borderColor, textColor, mode);
    }

    public void startPulse(float x, float y) {

        pulseX = x;
        pulseY = y;
        pulseAnimator.start();
    }

    /**
     * VisualizationMode.None makes Marker.draw return before drawing anything.
     */
    public void setMode(VisualizationMode newMode) {
        this.mode = newMode;
        invalidate();
    }

    public void setMapper(AbstractCameraPreview mapper) {
        this.mapper = mapper;
    }

    /**
     * Morphs the first result's box into the first highlighted result's box over 750 ms. Both
     * lists must be non-empty, and only their first elements are used. Calls made while an
     * animation is running, or within 2000 ms of the last accepted call, do nothing.
     */
    public void highlightResult(@Nullable final List<VisualizationResult> results, @Nullable final List<VisualizationResult> highlightedResults) {

        if (results == null || results.isEmpty()) return;
        if (highlightedResults == null || highlightedResults.isEmpty()) return;

        // cancel if we are still animating
        if (highlightAnimator.isRunning()) return;

        // skip highlight if last highlight was less the 2 seconds before
        if (System.currentTimeMillis() - lastResultTime < 2000) return;

        // A single morph marker replaces all markers, and later updateMarkers calls move this
        // marker because the list is no longer empty.
        markers.clear();

        // add highlight marker
        VisualizationResult highlightedReading = highlightedResults.get(0);
        // The highlighted box is inset on every side by a third of the stroke width, applied in
        // preview coordinates before mapping; a 6 px stroke gives 2 px.
        float padding = getBorderThickness() / 3;
        // Results are centre-based: x 100, y 50, width 40 and height 20 become Rect(80, 40, 120,
        // 60), with the int casts truncating.
        Rect highlightRect = mapper.toViewRect(new Rect((int) (highlightedReading.x - highlightedReading.width / 2.f + padding), (int) (highlightedReading.y - highlightedReading.height / 2.f + padding),
                (int) (highlightedReading.x + highlightedReading.width / 2.f - padding), (int) (highlightedReading.y + highlightedReading.height / 2.f - padding)));

        // add base reading marker
        VisualizationResult reading = results.get(0);
        Marker baseMarker = new Marker();
        Rect targetRect = mapper.toViewRect(new Rect((int) (reading.x - reading.width / 2.f), (int) (reading.y - reading.height / 2.f),
                (int) (reading.x + reading.width / 2.f), (int) (reading.y + reading.height / 2.f)));
        // The first update sets the reading's box as the target. The second moves that box into
        // previousRect and targets the highlight box, so progress 0 draws the reading at full
        // alpha and progress 1 draws the highlight at alpha 0.7. Highlight 0 hides the dashed
        // inner edges in EnclosingBrackets mode.
        baseMarker.update(targetRect, reading.angle, 1.f, "", 1.f);
        baseMarker.update(highlightRect, highlightedReading.angle, 0.70f, "", 0.f);

        markers.add(baseMarker);

        highlightAnimator.setDuration(750);
        highlightAnimator.start();
        lastResultTime = System.currentTimeMillis();

        // Cancelling and then starting rearms the one-second fade-out from this moment.
        refreshTimer.cancel();
        refreshTimer.start();
    }

    /**
     * Moves markers onto new results over 100 ms. The mapper must already be set because
     * toViewRect is called for every result. A null or empty list only creates the initial
     * markers.
     */
    public void updateMarkers(@Nullable final List<VisualizationResult> results) {

        // resize markers if needed
        if (markers == null || markers.isEmpty()) {
            // An empty list gets one marker per result, and at least one, so the steps below have
            // markers to move.
            resizeMarkers(results == null ? 1 : results.size());
            invalidate();
        }
        if (results == null || results.isEmpty()) return;

        // if only one result is there, just match the markers
        if (results.size() == 1) {
            VisualizationResult reading = results.get(0);
            // With a single result every existing marker converges on the same box.
            for (Marker marker : markers) {
                Rect targetRect = mapper.toViewRect(new Rect((int) (reading.x - reading.width / 2.f), (int) (reading.y - reading.height / 2.f),
                        (int) (reading.x + reading.width / 2.f), (int) (reading.y + reading.height / 2.f)));
                marker.update(targetRect, reading.angle, 1.f, reading.value, reading.confidence);
            }
        }
        // if we have multiple results, make connections
        else {
            if (markers.size() < results.size()) {
                // Each new marker is first aimed at the first marker's target and angle, so when
                // it is matched below it animates out from there rather than from an empty rect.
                Marker baseMarker = markers.get(0);
                for (int i = markers.size(); i < results.size(); i++) {
                    Marker newMarker = new Marker();
                    newMarker.update(baseMarker.getTargetRect(), baseMarker.getToAngle(), 1.f, "", -1);
                    markers.add(newMarker);
                }
            }
            // Greedy matching: each result, in list order, claims the nearest unclaimed marker by
            // distanceTo. Markers left unclaimed keep their previous targets.
            ArrayList<Marker> unusedMarkers = new ArrayList<>(markers);
            for (VisualizationResult reading : results) {
                Rect targetRect = mapper.toViewRect(new Rect((int) (reading.x - reading.width / 2.f), (int) (reading.y - reading.height / 2.f),
                        (int) (reading.x + reading.width / 2.f), (int) (reading.y + reading.height / 2.f)));
                double smallestDistance = Double.MAX_VALUE;
                Marker closestMarker = null;
                for (Marker marker : unusedMarkers) {
                    double distance = marker.distanceTo(targetRect);
                    if (distance < smallestDistance) {
                        closestMarker = marker;
                        smallestDistance = distance;
                    }
                }
                if (closestMarker != null) {
                    closestMarker.update(targetRect, reading.angle, 1.f, reading.value, reading.confidence);
                    unusedMarkers.remove(closestMarker);
                }
            }
        }

        // Restarting the animator from 0 replays the move of every marker that was updated above.
        highlightAnimator.setDuration(100);
        highlightAnimator.start();

        refreshTimer.cancel();
        refreshTimer.start();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancelling stops update callbacks from invalidating a view that is no longer attached.
        pulseAnimator.cancel();
        highlightAnimator.cancel();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.save();

        if (markers != null) {
            for (Marker marker : markers) {
                // Each marker restores its own rotation, so the value text is drawn unrotated at
                // the top-left of the current box, and only while mapper.isTorchEnabled() is true.
                marker.draw(canvas, strokePaint, mode, (double) progress, textPaint);
                if (mapper.isTorchEnabled()) {
                    canvas.drawText(marker.getValue(), marker.getDrawRect().left, marker.getDrawRect().top, textPaint);
                }
            }
        }

        boolean running = pulseAnimator.isRunning();
        // The ring shows during the 200 ms animation and for 1000 ms afterwards. The filled disc
        // shows only while the animation runs, with radius 50 dp minus the ring radius, so it
        // grows from 0 to 25 dp as the ring shrinks from 50 to 25 dp.
        if (running || System.currentTimeMillis() - pulseStartTime < 1000) {
            canvas.drawCircle(pulseX, pulseY, pulseRadius, innerStrokePaint);
            if (running) canvas.drawCircle(pulseX, pulseY, DisplayUtils.dpToPx(this, 50) - pulseRadius, innerFillPaint);
        }

        canvas.restore();
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        DebugLog.logDebug(tag, "onRestoreInstanceState()");

        // The state must be the Bundle built by onSaveInstanceState. Only border colour, border
        // thickness and text colour are restored; mode, markers and mapper are not saved.
        Bundle bundle = (Bundle) state;
        super.onRestoreInstanceState(bundle.getParcelable("STATE_SUPER"));

        setBorderColor(bundle.getInt("STATE_BORDER_COLOR"));
        setBorderThickness(bundle.getFloat("STATE_BORDER_THICKNESS"));
        setTextColor(bundle.getInt("STATE_TEXT_COLOR"));
    }

    @Override
    public Parcelable onSaveInstanceState() {
        DebugLog.logDebug(tag, "onSaveInstanceState()");

        Parcelable super_state = super.onSaveInstanceState();
        Bundle bundle = new Bundle();
        bundle.putParcelable("STATE_SUPER", super_state);

        bundle.putInt("STATE_BORDER_COLOR", getBorderColor());
        bundle.putFloat("STATE_BORDER_THICKNESS", getBorderThickness());
        bundle.putInt("STATE_TEXT_COLOR", getTextColor());

        return bundle;
    }


    // inner class for markers drawn on the visualization view
    public static class Marker {
        /**
         * targetRect is where the marker is heading, previousRect is where the current animation
         * starts, and drawRect is the blend of the two recomputed on each draw.
         */
        private final Rect targetRect = new Rect();
        private final Rect previousRect = new Rect();
        private final Rect drawRect = new Rect();
        private float fromAngle = 0.f;
        private float toAngle = 0.f;
        private float fromAlpha = 0.f;
        private float toAlpha = 0.f;
        /**
         * Sets the fraction of the inner edge pattern drawn as dashes in EnclosingBrackets mode; 0
         * hides the inner edges.
         */
        private float highlight = 1.f;
        private String value = "";
        private final float[] dashIntervals = new float[2];

        private void interpolateRect(double progress) {
            // Each edge is blended linearly and rounded: previous left 0, target left 100 and
            // progress 0.25 give 25.
            drawRect.left = (int) Math.round(previousRect.left + (progress * (targetRect.left - previousRect.left)));
            drawRect.top = (int) Math.round(previousRect.top + (progress * (targetRect.top - previousRect.top)));
            drawRect.right = (int) Math.round(previousRect.right + (progress * (targetRect.right - previousRect.right)));
            drawRect.bottom = (int) Math.round(previousRect.bottom + (progress * (targetRect.bottom - previousRect.bottom)));
        }

        private float interpolateAngle(double progress) {
            return (float) (progress * (toAngle - fromAngle) + fromAngle);
        }

        private float interpolateAlpha(double progress) {
            return (float) (progress * (toAlpha - fromAlpha) + fromAlpha);
        }

        public String getValue() {
            return this.value;
        }

        public void update(Rect rect, float angle, float alpha, String value, float highlight) {
            // An empty rect is ignored entirely, leaving targets and value unchanged. Otherwise
            // the old target becomes the new start, so an animation begins at the last target even
            // if the previous animation was interrupted. A negative highlight keeps the current
            // one.
            if (rect.isEmpty()) return;

            this.previousRect.set(this.targetRect);
            this.fromAngle = this.toAngle;
            this.fromAlpha = this.toAlpha;

            this.targetRect.set(rect);
            this.toAngle = angle;
            this.toAlpha = alpha;
            this.value = value;

            if (highlight >= 0) this.highlight = highlight;
        }

        public void draw(Canvas canvas, Paint paint, VisualizationMode mode, double progress, Paint textPaint) {
            if (mode == VisualizationMode.None) return;
            canvas.save();
            interpolateRect(progress);
            float angle = interpolateAngle(progress);
            // Alpha 0.7 gives a stroke alpha of 178. The shadow gets the same alpha so it fades
            // with the stroke, and both are set on every draw because the paint is shared by all
            // markers.
            int strokeAlpha = (int) (interpolateAlpha(progress) * 255.0);
            int outlineColor = Color.argb(strokeAlpha, 68, 68, 68);

            paint.setAlpha(strokeAlpha);
            paint.setShadowLayer(1, 1, 1, outlineColor);
            // Rotation is in degrees about the box centre, and the canvas.restore() at the end
            // undoes it.
            canvas.rotate(angle, drawRect.centerX(), drawRect.centerY());
            if (mode == VisualizationMode.Rectangle) {
                // draw outer box
                canvas.drawRect(drawRect, paint);
            } else if (mode == VisualizationMode.Line) {
                canvas.drawLine(drawRect.left, drawRect.centerY(), drawRect.right, drawRect.centerY(), paint);
            } else if (mode == VisualizationMode.Cross) {
                int centerX = drawRect.centerX();
                int centerY = drawRect.centerY();
                // Each arm reaches half the shorter side from the centre, so a 100 by 60 box gives
                // a 60 px wide cross.
                int lineSize = Math.min(drawRect.width(), drawRect.height()) / 2;
                canvas.drawLine(centerX, centerY - lineSize, centerX, centerY + lineSize, paint);
                canvas.drawLine(centerX - lineSize, centerY, centerX + lineSize, centerY, paint);
            } else if (mode == VisualizationMode.Bracket) {
                int centerY = drawRect.centerY();
                // Only the lower half of each side is drawn. The bottom line extends half a stroke
                // past each side so the corners join.
                int linewidth = (int) paint.getStrokeWidth() / 2;
                // draw bracket lines
                canvas.drawLine(drawRect.left, centerY, drawRect.left, drawRect.bottom, paint);
                canvas.drawLine(drawRect.left - linewidth, drawRect.bottom, drawRect.right + linewidth, drawRect.bottom, paint);
                canvas.drawLine(drawRect.right, drawRect.bottom, drawRect.right, centerY, paint);
            } else if (mode == VisualizationMode.EnclosingBrackets) {

                // calculate highlighting bracket size
                int paintSize = (int) paint.getStrokeWidth() / 2;
                // The brackets sit outside the box by 15% of its height plus half a stroke; height
                // 100 with a 6 px stroke gives 15 + 3 = 18 px.
                int padding = (int) (0.15f * drawRect.height()) + paintSize;
                int prect_left = drawRect.left - padding;
                int prect_right = drawRect.right + padding;
                int prect_top = drawRect.top - padding;
                int prect_bottom = drawRect.bottom + padding;

                // calculate bracket lengths
                float bracketLength = Math.min(prect_bottom - prect_top, prect_right - prect_left) * 0.3f;
                // Each corner bracket spans 30% of the shorter padded side, and its curve control
                // points sit one eighth of that length from the corner.
                float bezierLength = bracketLength / 8f;

                // draw outer box
                Path outerPath = new Path();
                // Each moveTo starts a separate corner: a straight run along one side, a curve
                // through the corner, then a run along the adjacent edge.
                outerPath.moveTo(prect_left, prect_top + bracketLength);
                outerPath.cubicTo(prect_left, prect_top + bezierLength, prect_left + bezierLength, prect_top, prect_left + bracketLength, prect_top);
                outerPath.moveTo(prect_left, prect_bottom - bracketLength);
                outerPath.cubicTo(prect_left, prect_bottom - bezierLength, prect_left + bezierLength, prect_bottom, prect_left + bracketLength, prect_bottom);
                outerPath.moveTo(prect_right, prect_top + bracketLength);
                outerPath.cubicTo(prect_right, prect_top + bezierLength, prect_right - bezierLength, prect_top, prect_right - bracketLength, prect_top);
                outerPath.moveTo(prect_right, prect_bottom - bracketLength);
                outerPath.cubicTo(prect_right, prect_bottom - bezierLength, prect_right - bezierLength, prect_bottom, prect_right - bracketLength, prect_bottom);
                canvas.drawPath(outerPath, paint);

                // draw inner highlighting box
                if (highlight > 0.f) {

                    Path innerPath = new Path();

                    // draw path
                    innerPath.moveTo(prect_left + bracketLength, prect_top);
                    innerPath.lineTo(prect_right - bracketLength, prect_top);

                    innerPath.moveTo(prect_right - bracketLength, prect_bottom);
                    innerPath.lineTo(prect_left + bracketLength, prect_bottom);

                    innerPath.moveTo(prect_left, prect_top + bracketLength);
                    innerPath.lineTo(prect_left, prect_bottom - bracketLength);

                    innerPath.moveTo(prect_right, prect_bottom - bracketLength);
                    innerPath.lineTo(prect_right, prect_top + bracketLength);

                    // define dash path effect
                    float pathLenght = bracketLength * 2;
                    // The on and off lengths add up to twice the bracket length; highlight 0.5
                    // gives equal on and off runs of one bracket length each.
                    dashIntervals[0] = pathLenght * highlight;
                    dashIntervals[1] = pathLenght * (1.0F - highlight);
                    paint.setPathEffect(new DashPathEffect(dashIntervals, 0));

                    // draw inner path
                    canvas.drawPath(innerPath, paint);
                    // Clearing the effect keeps the shared paint undashed for later markers.
                    paint.setPathEffect(null);
                }
            } else if (mode == VisualizationMode.Circle) {
                // The radius is half the shorter side, truncated by integer division.
                canvas.drawCircle(drawRect.centerX(), drawRect.centerY(), Math.min(drawRect.width(), drawRect.height()) / 2, paint);
            } else if (mode == VisualizationMode.Pixoculus) {
                int centerX = drawRect.centerX();
                int centerY = drawRect.centerY();
                int linewidth = (int) paint.getStrokeWidth() / 2;
                int radius = Math.min(drawRect.width(), drawRect.height()) / 2;
                // draw center
                int dotRadius = (int) (radius * 0.15);
                Rect centerRect = new Rect(centerX - dotRadius, centerY - dotRadius, centerX + dotRadius, centerY + dotRadius);
                canvas.drawRect(centerRect, paint);
                // draw bracket lines
                canvas.drawLine(centerX - radius, centerY + radius + linewidth, centerX - radius, centerY, paint);
                canvas.drawLine(centerX - radius, centerY + radius, centerX, centerY + radius, paint);

                // draw arc
                Rect arcBounds = new Rect(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
                // The arc starts at the left (-180 degrees) and sweeps 270 degrees clockwise over
                // the top and right side to the bottom, leaving the lower-left quarter to the two
                // straight lines.
                canvas.drawArc(new RectF(arcBounds), -180, 270, false, paint);
            }
            canvas.restore();
        }

        public Rect getDrawRect() {
            return drawRect;
        }

        /**
         * Returns the live rect rather than a copy; updateMarkers passes it to update, which
         * copies it with set().
         */
        public Rect getTargetRect() {
            return targetRect;
        }

        public float getToAngle() {
            return toAngle;
        }

        /**
         * Computes the Euclidean distance over the four edge coordinates: (0,0,10,10) against
         * (3,4,13,14) gives sqrt(50), about 7.07.
         */
        public double distanceTo(Rect rect) {
            return Math.sqrt(
                    Math.pow(rect.left - targetRect.left, 2) +
                            Math.pow(rect.top - targetRect.top, 2) +
                            Math.pow(rect.right - targetRect.right, 2) +
                            Math.pow(rect.bottom - targetRect.bottom, 2));
        }
    }
}
