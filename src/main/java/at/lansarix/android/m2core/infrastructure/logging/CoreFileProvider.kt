/*
 * FileProvider subclass with no added behavior, giving a separate provider class.
 */
package at.lansarix.android.m2core.infrastructure.logging

import androidx.core.content.FileProvider

class CoreFileProvider : FileProvider()
