/*
 * Implements SurfaceHolder.Callback for a camera preview container, and in each callback picks
 * between two preview types according to the kind given at construction.
 */
package app.camera

import android.view.SurfaceHolder
import android.view.ViewGroup

import at.lansarix.android.m2core.domain.features.ocrscanner.camera.CameraSourcePreview

// kind 0 belongs to the OCR scanner preview, any other value to the QR code scanner preview
class CameraSurfaceCallback(val container: ViewGroup, val kind: Int) : SurfaceHolder.Callback {
    /**
     * The unchecked cast throws ClassCastException when container is not the preview type that
     * kind selects, so kind and container must be passed as a matching pair.
     */
    override fun surfaceCreated(surface: SurfaceHolder) {
        when (kind) {
            0 -> {
                (container as CameraSourcePreview).apply {
                }
            }
            else -> {
                (container as at.lansarix.android.m2core.domain.features.qrcodescanner.camera.CameraSourcePreview).apply {
                }
            }
        }
    }

    override fun surfaceChanged(
        holder: SurfaceHolder,
        format: Int,
        width: Int,
        height: Int
    ) {
        when (kind) {
            0 -> {

            }
            else -> {

            }
        }
    }

    /**
     * The kind-to-type pairing is the same as in surfaceCreated, so a mismatched container fails
     * the cast here too.
     */
    override fun surfaceDestroyed(surface: SurfaceHolder) {
        when (kind) {
            0 -> {

                (container as CameraSourcePreview).apply {
                }
            }
            else -> {

                (container as at.lansarix.android.m2core.domain.features.qrcodescanner.camera.CameraSourcePreview).apply {
                }
            }
        }
    }

}
