/*
 * Exception whose fixed message reports that no connection was set for AdvertisingView.
 */
package at.lansarix.android.m2core.uicomponents.advertising

class ConnectionNotSetException : Exception("Connection not set for AdvertisingView")
