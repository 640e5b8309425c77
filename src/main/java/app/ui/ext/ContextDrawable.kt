/*
 * Attaches a lifecycle observer by walking down theme-wrapper base contexts until a lifecycle
 * owner is found, and reduces a background drawable to a GradientDrawable. It does this by
 * unwrapping insets, ripples, state lists and layers, and throws when no shape or color is
 * reached.
 */
package app.ui.ext

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.InsetDrawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.RippleDrawable
import android.graphics.drawable.StateListDrawable
import android.view.ContextThemeWrapper
import androidx.appcompat.view.ContextThemeWrapper as AppCompatContextThemeWrapper
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner

/**
 * If no context in the chain is a lifecycle owner or one of the two wrapper types, the observer is
 * silently not added.
 */
fun Context.addLifecycleObserver(observer: LifecycleObserver) {
    if (this is LifecycleOwner) {
        this.lifecycle.addObserver(observer)
    } else if (this is ContextThemeWrapper) {
        this.baseContext.addLifecycleObserver(observer)
    } else if (this is AppCompatContextThemeWrapper) {
        this.baseContext.addLifecycleObserver(observer)
    }
}

fun toGradientDrawable(drawable: Drawable): GradientDrawable {
    return when (drawable) {
        is GradientDrawable -> drawable
        is ColorDrawable -> {
            GradientDrawable().also {
                // A plain color becomes a new shape filled with that color.
                it.setColor(drawable.color)
            }
        }
        is InsetDrawable -> {
            val innerDrawable = drawable.drawable
                    ?: throw RuntimeException("Error reading background... Use a shape or a color in xml!")
            if (innerDrawable is RippleDrawable) {
                // For a ripple inside an inset, its layer 0 is treated as the background.
                toGradientDrawable(innerDrawable.getDrawable(0))
            } else {
                toGradientDrawable(innerDrawable)
            }
        }
        is StateListDrawable -> {
            // Only the currently shown state is used, and it must already be a shape.
            drawable.getCurrent() as? GradientDrawable ?: throw RuntimeException("Error reading background... Use a shape or a color in xml!")
        }
        is LayerDrawable -> {
            // Only the bottom layer at index 0 is converted; the layers above it are ignored.
            return toGradientDrawable(drawable.getDrawable(0))
        }
        else -> {
            throw RuntimeException("Error reading background... Use a shape or a color in xml!")
        }
    }
}
