package io.belvofen.sdk;

/** This is thrown if the Leser instance is not licensed.  */
class NotLicensedException extends CameraSetupException
{
}
