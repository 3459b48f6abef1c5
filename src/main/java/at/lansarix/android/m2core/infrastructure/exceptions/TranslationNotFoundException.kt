package at.lansarix.android.m2core.infrastructure.exceptions

/**
 * Custom exception designed to signal that a translation is missing.
 */
class TranslationNotFoundException : RuntimeException()
