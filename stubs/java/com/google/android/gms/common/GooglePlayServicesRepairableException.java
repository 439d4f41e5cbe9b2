/* Stand-in for Play services' exception thrown when the services need a user repair. */
package com.google.android.gms.common;

public class GooglePlayServicesRepairableException extends Exception {
}
