package com.google.android.gms.common;

/** Plain stand-in for Google Play services' exception of this name; the stand-in never throws it. */
public class GooglePlayServicesNotAvailableException extends Exception {
}
