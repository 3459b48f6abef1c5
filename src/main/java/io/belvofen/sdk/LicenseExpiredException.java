package io.belvofen.sdk;

/** This is thrown if the Leser instance is not licensed i.e. too old.  */
class LicenseExpiredException extends CameraSetupException
{
}
