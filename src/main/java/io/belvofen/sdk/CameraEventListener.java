/*
 * Connects camera preview callbacks to a LeserView, reading and changing the view's state only
 * through LeserView's static accessors. onCameraOpened disables processing and resets the
 * stopwatch, and onCameraError2 enables processing only when the native libraries loaded, then
 * starts that stopwatch. Each frame runs the Leser over the region of interest, groups its
 * visualization results by originating name for the overlay layers on the main thread, then
 * forwards recognition results and focus rectangles. Without a Leser, a frame only answers a
 * pending capture with an empty result list.
 */
package io.belvofen.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

class CameraEventListener implements CameraListener
{
    /**
     * The view whose state every callback reads and writes; LeserView creates this listener in a
     * field initializer, passing itself.
     */
    final LeserView owner;

    private void notifyCameraReady() {
        if(LeserView.getCameraViewListener(owner) != null) {
            LeserView.getCameraViewListener(owner).onCameraReady(owner);
        }
    }

    @Override
    public void onCameraClosed(AbstractCameraPreview abstractCameraPreview) {
        DebugLog.logDebug(LeserView.getLogTag(), "onCameraReady(CameraView)");
        // Reapplies the torch flag cached in the view to the preview.
        owner.setTorchOn(LeserView.isTorchOn(owner));
        // Passing true makes runOnUi post to the main looper even on the main thread, so the
        // listener runs after this callback has returned.
        LeserView.runOnUi(owner, this::notifyCameraReady, true);
    }

    @Override
    public void onCameraError2(AbstractCameraPreview cameraPreview) {
        DebugLog.logDebug(LeserView.getLogTag(), "onStart(CameraView)");
        // Processing is enabled only when the native libraries loaded.
        LeserView.setLeserEnabled(owner, LeserView.isNativeAvailable());
        LeserView.getStopwatch(owner).start();
    }

    @Override
    public void onStateChanged(AbstractCameraPreview abstractCameraPreview, CameraState state) {
        // Caching the state through LeserView also resets its stateRequested flag to false.
        LeserView.setCameraState(owner, state);

        if(state == CameraState.CONNECTION_LOST) {
            owner.stopVideo();
        }

        if (LeserView.getCameraViewListener(owner) != null) {
            LeserView.getCameraViewListener(owner).onCameraError(owner);
        }

        if (!LeserView.isStateRequested(owner)) {
            String message = "Could not access device camera. It appears that your device does not have a camera or it is locked.";

            // Only CONNECTION_LOST gets its own message; every other state uses the generic
            // camera-access text.
            if(state == CameraState.CONNECTION_LOST) {
                message = "Camera connection was lost";
            }

            // The dialog can't be cancelled, so only its OK button closes it, and that also
            // finishes the host Activity.
            new AlertDialog.Builder(owner.getContext())
                    .setCancelable(false)
                    .setMessage(message)
                    .setPositiveButton("OK", this::onErrorDismissed)
                    .show();
        }
    }

    private void onErrorDismissed(DialogInterface dialog, int which) {
        if(dialog != null) {
            dialog.dismiss();
        }
        // Finishing is skipped when the view's context isn't an Activity, leaving only the dialog
        // dismissed.
        if(owner.getContext() instanceof Activity) {
            ((Activity)owner.getContext()).finish();
        }
    }

    @Override
    public void onLayoutChanged2(AbstractCameraPreview abstractCameraPreview, boolean changed, int l, int t, int r, int b) {
        // With false, runOnUi runs the notification at once when already on the main thread and
        // posts it otherwise.
        LeserView.runOnUi(owner, () -> notifyLayoutChanged(changed, l, t, r, b), false);
        // Recomputes the region of interest and its dim strips from the new preview size and
        // stored insets.
        LeserView.refreshRegion(owner);
    }

    private void notifyLayoutChanged(boolean changed, int l, int t, int r, int b) {
        if(LeserView.getCameraViewListener(owner) != null) {
            LeserView.getCameraViewListener(owner).onLayoutChanged(owner, changed, l, t, r, b);
        }
    }

    @Override
    public void onFocusRequested(AbstractCameraPreview abstractCameraPreview, float x, float y) {
        DebugLog.logDebug(LeserView.getLogTag(), "onManualFocusStart()");

        // Starts the focus pulse animation on the global overlay at the tapped preview position.
        LeserView.getOverlayLayer(owner).startPulse(x, y);
    }

    @Override
    public void onFrame(AbstractCameraPreview preview, YuvFrame frame) {
        if (LeserView.getLeser(owner) == null) {
            // Check for processor architecture compatibility
            if (!LeserView.isArchitectureChecked()) {

                // This text appears only while isArchitectureSupported() has never been called,
                // and it is set again on every frame.
                preview.setOverlayText("Lesing is not possible.\n\n" +
                        "Native library could not be loaded!\n" +
                        "Maybe the processor architecture of your device is not supported:\n" +
                        "Please make sure to check\n" +
                        "isArchitectureSupported() method!");
            }

            // Deliver a requested capture without results
            if (LeserView.isCaptureRequested(owner)) {
                LeserView.setCaptureRequested(owner, false);

                // The flash runs for every pending capture, even when no Leser listener is
                // registered.
                owner.animateCapture(CaptureAnimation.FLASH);
                if(LeserView.getLeserListener(owner) != null) {

                    // The listener receives an empty result list, the frame's bitmap, and metadata
                    // with a frame count of 0.
                    List<LeserResult> listResults = Collections.emptyList();
                    Bitmap bitmap = frame.toBitmap();

                    LeserView.getLeserListener(owner).onLeserResult(
                            owner,
                            listResults,
                            bitmap,
                            new Metadata(preview.isProcessing(), preview.getTextScale(), LeserView.getStopwatch(owner).getElapsedSeconds(), 0)  );

                }
            }

            return;
        }

        // Remember the current region of interest
        if(!(LeserView.getRegionOfInterest(owner).equals(LeserView.getLastRegion(owner)) )) {
            LeserView.setLastRegion(owner, LeserView.getRegionOfInterest(owner));
        }

        // Update the layer with current results
        List<VisualizationResult> allResults = new ArrayList<>();

        if(LeserView.isLeserEnabled(owner)) {

            int r_left = LeserView.getRegionOfInterest(owner).left;
            int r_top = LeserView.getRegionOfInterest(owner).top;
            int r_width = LeserView.getRegionOfInterest(owner).width();
            int r_height = LeserView.getRegionOfInterest(owner).height();

            try {
                // The region goes to the Leser as left, top, width and height; region
                // (100,400,980,1200) becomes {100,400,880,800}.
                LeserView.getLeser(owner).processFrame(frame, new int[]{r_left, r_top, r_width, r_height});
                preview.setEvaluationExpired(LeserView.getLeser(owner).hasExpiredLicense());
            } catch (LicenseExpiredException e) {
                // An expired license marks the preview as expired and shows the exception message
                // as overlay text.
                preview.setEvaluationExpired(true);
                preview.setOverlayText(e.getMessage());
            } catch (CameraSetupException e) {
                // A setup failure only shows its message; overlay results are still collected
                // below.
                preview.setOverlayText(e.getMessage());
            }
            allResults.addAll(LeserView.getLeser(owner).listOverlayResults());
        }


        // Timing is refreshed at most every two seconds of stopwatch time; with lastLogTime 3.0
        // and elapsed 5.3, the gap of 2.3 exceeds 2.0, so the figures are copied and logged and
        // lastLogTime becomes 5.3.
        if (LeserView.getStopwatch(owner).getElapsedSeconds() - LeserView.getLastLogTime(owner) > 2.0) {
            LeserView.setLastLogTime(owner, LeserView.getStopwatch(owner).getElapsedSeconds());
            LeserView.setAverageFps(owner, LeserView.getLeser(owner).getAverageFps());
            LeserView.setFrameCount(owner, LeserView.getLeser(owner).getFrameCount());
            LeserView.setLastProcessingTime(owner, LeserView.getLeser(owner).getLastProcessingTime());
            DebugLog.logDebug(LeserView.getLogTag(), "TIMING:  C++  FPS estimate: " + LeserView.getLeser(owner).getAverageFps());
            DebugLog.logDebug(LeserView.getLogTag(), "TIMING:  C++  frame count: " + LeserView.getLeser(owner).getFrameCount());
            DebugLog.logDebug(LeserView.getLogTag(), "TIMING:  C++  last processing time: " + LeserView.getLeser(owner).getLastProcessingTime());
            DebugLog.logDebug(LeserView.getLogTag(), "TIMING:  C++  seconds since start: " + LeserView.getLeser(owner).getElapsedSeconds());
            DebugLog.logDebug(LeserView.getLogTag(), "TIMING:  C++  is license valid: " + LeserView.getLeser(owner).hasValidLicense());
        }

        LeserView.setLastRegion(owner, LeserView.getRegionOfInterest(owner));

        // Collect results per leser name
        List<VisualizationResult> visResults = LeserView.getLeser(owner).listVisualizationResults();
        final Map<String, List<VisualizationResult>> results = new HashMap<>();
        final Map<String, Boolean> highlighted = new HashMap<>();
        for (VisualizationResult visResult : visResults){
            // A name counts as highlighted if any of its results requests the bubble animation.
            if (visResult.bubbleAnimation){
                highlighted.put(visResult.originatingLeserName, true);
            }
            List<VisualizationResult> cur = results.get(visResult.originatingLeserName);
            if (cur == null){
                // Each name gets its own list, which keeps the order from
                // listVisualizationResults.
                cur = new LinkedList<>();
            }
            cur.add(visResult);
            results.put(visResult.originatingLeserName, cur);
        }

        // Run everything in main thread since we are touching views
        final List<VisualizationResult> allBullets = allResults;
        // The maps and list are built on this thread and handed over complete, because the overlay
        // views must be touched on the main thread.
        LeserView.runOnUi(owner, () -> applyVisualizationResults(results, highlighted, allBullets), false);

        // The flag is held true by LeserView.onResults while results are delivered, so this
        // frame's results are not passed on during that time.
        if(LeserView.getProcessingFlag(owner).get()) {
            // Wait until listener has finished processing.
            // Ignore the results of the current frame.
            return;
        }

        // notify listener of results if there are any
        if(LeserView.isLeserEnabled(owner)) {
            // onResults drops the list when a capture dialog is open or the list is empty.
            LeserView.processResults(owner, LeserView.getLeser(owner).listResults());
        }

        // pass the result rectangles to the preview
        if (preview.isFocusLocked() && !preview.isFlashOn()) {

            ArrayList<RectF> rects = new ArrayList<>();

            for (VisualizationResult result : allResults) {
                // Results are stored as centre plus size, so x=100, y=50, width=40, height=20
                // gives the rectangle (80,40,120,60).
                float left = result.x - (result.width / 2.0f);
                float top = result.y - (result.height / 2.0f);
                float right = result.x + (result.width / 2.0f);
                float bottom = result.y + (result.height / 2.0f);
                rects.add(new RectF(left, top, right, bottom));
            }

            // fall back to the center of the region of interest
            if (rects.isEmpty()) {
                // The fallback is a box half the region's width and height around its centre;
                // region (100,400,980,1200) gives (320,600,760,1000).
                float left = LeserView.getRegionOfInterest(owner).centerX() - (LeserView.getRegionOfInterest(owner).width() / 4.0f);
                float top = LeserView.getRegionOfInterest(owner).centerY() - (LeserView.getRegionOfInterest(owner).height() / 4.0f);
                float right = LeserView.getRegionOfInterest(owner).centerX() + (LeserView.getRegionOfInterest(owner).width() / 4.0f);
                float bottom = LeserView.getRegionOfInterest(owner).centerY() + (LeserView.getRegionOfInterest(owner).height() / 4.0f);
                rects.add(new RectF(left, top, right, bottom));
            }

            if (!preview.processRects(rects)) {
                LeserView.getLogTag();
            }
        }
    }


    /**
     * Runs on the main thread via runOnUi, after onFrame has grouped the results.
     */
    private void applyVisualizationResults(Map<String, List<VisualizationResult>> results, Map<String, Boolean> highlighted, List<VisualizationResult> allBullets){
        for (String name : results.keySet()){
            VisualizationView layer = LeserView.getOverlayLayerFor(owner, name);
            // A name without a layer registered through addLeserConfig is skipped.
            if (layer == null){
                continue;
            }
            // A missing entry counts as not highlighted, so those markers are simply replaced.
            if (!Boolean.TRUE.equals(highlighted.get(name))){
                layer.updateMarkers(results.get(name));
            } else {
                layer.highlightResult(results.get(name), allBullets);
            }
        }
        // The global overlay always receives the full overlay result list, whatever the per-name
        // layers received.
        VisualizationView global = LeserView.getOverlayLayer(owner);
        if(global != null) {
            global.updateMarkers(allBullets);
        }
    }

    @Override
    public void onCameraOpened(AbstractCameraPreview cameraPreview) {
        LeserView.setLeserEnabled(owner, false);
        LeserView.getStopwatch(owner).reset();
    }

    /**
     * Only stores the owner; the constructor registers nothing with the preview, which createViews
     * does when it calls setListener.
     */
    public CameraEventListener(LeserView view) {
        owner = view;
    }

}
