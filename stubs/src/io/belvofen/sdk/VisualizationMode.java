/*
 * Stand-in for a class of the belvofen OCR SDK (the meter-reading scanner), whose Java part and
 * native library are not available here. It holds only what the app and the SDK sources in the
 * tree call; it recognizes nothing.
 */
package io.belvofen.sdk;

/** How the visualization view draws the markers of recognized results. */
public enum VisualizationMode {
    None,
    Rectangle,
    Line,
    Cross,
    Bracket,
    EnclosingBrackets,
    Circle,
    Pixoculus
}
