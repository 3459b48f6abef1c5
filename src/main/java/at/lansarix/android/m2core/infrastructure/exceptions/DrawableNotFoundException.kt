package at.lansarix.android.m2core.infrastructure.exceptions

/**
 * Custom exception designed to signal that a drawable is missing.
 */
class DrawableNotFoundException : RuntimeException()
