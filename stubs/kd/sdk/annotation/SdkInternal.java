/* Stand-in for the Kingdee SDK annotation kd.sdk.annotation.SdkInternal. Not shipped with this library. */
package kd.sdk.annotation;

public @interface SdkInternal {
}
