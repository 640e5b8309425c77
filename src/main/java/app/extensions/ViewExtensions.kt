/*
 * Kotlin receiver forms of the null-safe ViewVisibility helpers.
 */
package app.extensions

import android.view.View

/** Kotlin form of [ViewVisibility.setVisible]. */
fun View.setVisible(visible: Boolean) = ViewVisibility.setVisible(this, visible)
fun View.show() = ViewVisibility.show(this)
