/*
 * Declares an empty final class with no fields or methods.
 */
package kr.com.dradelix.sdk.pan.model;

public final class Stub {
}
