/*
 * A single-method interface, so Java or Kotlin lambdas can implement it.
 */
package app.interfaces;

/**
 * A fragment that handles Back itself; true means it consumed the press.
 */
public interface BackHandler {
    boolean onBackPressed();
}
