/*
 * Ad lifecycle events carried by AdStatusBase instances.
 */
package com.dorviren.common.ads.model;

public enum AdState {
    ERROR,
    DISMISSED,
    LOADED,
    IMPRESSION,
    DISPLAYED,
    CLICKED,
}
