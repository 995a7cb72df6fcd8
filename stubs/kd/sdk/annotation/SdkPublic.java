/* Stand-in for the Kingdee SDK annotation kd.sdk.annotation.SdkPublic. Not shipped with this library. */
package kd.sdk.annotation;

public @interface SdkPublic {
}
