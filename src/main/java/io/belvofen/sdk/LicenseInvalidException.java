package io.belvofen.sdk;

/** This is thrown if the license of the Leser instance is invalid.  */
class LicenseInvalidException extends CameraSetupException
{
}
