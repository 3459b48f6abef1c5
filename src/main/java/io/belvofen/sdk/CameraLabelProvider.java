/*
 * Callback supplying a non-null text label for a given camera preview.
 */
package io.belvofen.sdk;

import androidx.annotation.NonNull;

interface CameraLabelProvider {

    @NonNull
    String getLabel(AbstractCameraPreview view);
}
