/*
 * Adds Kotlin extensions on View and some subclasses: drawable tinting through Utils, resource
 * lookups through the view's context, visibility and scale shortcuts, and layout-param edits. Two
 * per-view tag slots, R.id.animation_marker and R.id.visibility_marker, hold the state that
 * AnimationsUtils reads and writes. Keeping that state in tags lets the logical visibility differ
 * from the real one while an animation runs.
 */
package com.daldezo.owly.util

import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.ScrollView

import androidx.annotation.ColorInt
import androidx.annotation.DimenRes
import androidx.annotation.DrawableRes
import androidx.annotation.PluralsRes
import androidx.annotation.StringRes

import com.daldezo.owly.R

/**
 * Does nothing when the view has no background; otherwise the drawable from
 * Utils.getColoredDrawable replaces it through setNewBackgroundDrawable.
 */
fun View.colorBackground(@ColorInt color : Int) {
    background?.let {
        setNewBackgroundDrawable(Utils.getColoredDrawable(it, color))
    }
}

fun ImageView.colorImage(@ColorInt color : Int) {
    drawable?.let { 
        setImageDrawable(Utils.getColoredDrawable(it, color))
    }
}

/**
 * Same pattern for the progress drawable; a null one is left untouched.
 */
fun ProgressBar.colorProgressDrawable(@ColorInt color : Int) {
    progressDrawable?.let { 
        progressDrawable = Utils.getColoredDrawable(it, color)
    }
}

fun View.disable() {
    isEnabled = false
}

fun View.enable() {
    isEnabled = true
}

/**
 * T is erased, so this cast is not checked here. An unset tag yields null, which AnimationsUtils
 * treats as different from both ENTER and EXIT.
 */
@Suppress("UNCHECKED_CAST")
fun <T> View.getAnimationMarker() : T? {
    return getTag(R.id.animation_marker) as T?
}

fun View.setAnimationMarker(marker : Any?) {
    setTag(R.id.animation_marker, marker)
}

fun View.getDimension(@DimenRes dimensionResourceId : Int) : Float {
    return context.resources.getDimension(dimensionResourceId)
}

fun View.getDimensionPixelSize(@DimenRes dimensionResourceId : Int) : Int {
    return context.resources.getDimensionPixelSize(dimensionResourceId)
}

fun View.getString(@StringRes stringResourceId : Int) : String {
    return context.getString(stringResourceId)
}

fun View.getQuantityString(
    @PluralsRes pluralResourceId : Int, 
    quantity : Int
) : String {
    return context.resources.getQuantityString(pluralResourceId, quantity)
}

fun View.getQuantityString(
    @PluralsRes pluralResourceId : Int, 
    quantity : Int, 
    vararg formatArgs : Any
) : String {
    return context.resources.getQuantityString(pluralResourceId, quantity, *formatArgs)
}

// Falls back to the actual visibility when no marker has been set yet.
var View.visibilityMarker : Boolean
    get() {
        val visibilityMarker : Any? = getTag(R.id.visibility_marker)

        // A stored marker must be a Boolean, as the setter writes; the cast requires it.
        return when (visibilityMarker) {
            null -> isVisible
            else -> visibilityMarker as Boolean
        }
    }
    set(isVisible) = setTag(R.id.visibility_marker, isVisible)

/**
 * True only for VISIBLE; INVISIBLE and GONE both count as not visible.
 */
val View.isVisible : Boolean
    get() = visibility == View.VISIBLE

fun View.makeGone() {
    visibility = View.GONE
}

fun View.makeInvisible() {
    visibility = View.INVISIBLE
}

fun View.makeVisible() {
    visibility = View.VISIBLE
}

fun View.setNewBackgroundDrawable(@DrawableRes drawableId : Int) {
    setNewBackgroundDrawable(context.getDrawable(drawableId))
}

fun View.setNewBackgroundDrawable(drawable : Drawable?) {
    Utils.setBackgroundDrawable(this, drawable)
}

fun View.setPadding(padding : Int) {
    setPadding(padding, padding, padding, padding)
}

/**
 * AnimationsUtils uses 0 and 1 here as the hidden and shown scales.
 */
fun View.setScale(scaleXY : Float) {
    scaleX = scaleXY
    scaleY = scaleXY
}

/**
 * Edits the existing params object in place; a view without layout params is left unchanged.
 */
fun View.updateHeight(height : Int) {
    layoutParams?.height = height
}

/**
 * The block runs only when the current params are of type T, and the same object is then assigned
 * back. Params of another type, or none, leave the view unchanged.
 */
inline fun <reified T : ViewGroup.LayoutParams> View.updateLayoutParams(block : T.() -> Unit) {
    (layoutParams as? T)?.apply(block)?.let { layoutParams = it }
}

/**
 * Moves the view into a new ScrollView. With a parent, the scroll view joins that parent at
 * MATCH_PARENT in both dimensions and the parent is returned; without one, the detached scroll
 * view is returned for the caller to place.
 */
fun View.wrapIntoVerticalScrollView() : View {
    val viewParent : ViewGroup? = parent as ViewGroup?
    
    if(viewParent != null) {
         // A view can have only one parent, so it has to leave the old one before addView below.
         viewParent.removeView(this)
    }
    
    val scrollView : ScrollView = ScrollView(context)    
    scrollView.addView(this)
    
    if(viewParent != null) {
        viewParent.addView(
            scrollView,
            ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        )
        
        return viewParent
    } else {
        return scrollView
    }
}

/**
 * The extensions above under the names the Java and Kotlin callers use: ViewUtils.makeVisible(view).
 */
object ViewUtils {
    @JvmStatic fun isVisible(view : View) : Boolean = view.isVisible
    @JvmStatic fun makeGone(view : View) = view.makeGone()
    @JvmStatic fun makeVisible(view : View) = view.makeVisible()
    @JvmStatic fun updateHeight(view : View, height : Int) = view.updateHeight(height)
    @JvmStatic fun wrapIntoVerticalScrollView(view : View) : View = view.wrapIntoVerticalScrollView()
}
