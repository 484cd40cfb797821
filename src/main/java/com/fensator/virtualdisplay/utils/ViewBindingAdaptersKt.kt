/*
 * Binding helpers that set an ImageView's picture from a device type, from an optional image id
 * with a placeholder, or from a plain resource id; JvmName fixes the Java-visible class name that
 * holds them.
 */
@file:JvmName("ViewBindingAdaptersKt")

package com.fensator.virtualdisplay.utils

import android.graphics.drawable.Drawable
import android.widget.ImageView
import androidx.appcompat.content.res.AppCompatResources
import androidx.databinding.BindingAdapter
import com.fensator.virtualdisplay.R
import com.fensator.virtualdisplay.domain.model.DeviceType
import timber.log.Timber

fun ImageView.setDeviceType(deviceType: DeviceType?) {
    // A null type falls back to the image of DeviceType.UNKNOWN.
    setImageResource((deviceType ?: DeviceType.UNKNOWN).image)
}

/**
 * Shows the placeholder (or the unknown controller image) when no image is set,
 * otherwise the controller image.
 */
@BindingAdapter(requireAll = false, value = ["imageUri", "placeholder"])
fun ImageView.imageUri(
    imageUri: Int?,
    placeholder: Drawable?
) {
    // Without a placeholder, the unknown-controller drawable is used instead.
    val mPlaceholder = placeholder ?: AppCompatResources.getDrawable(context, R.drawable.controller_unknown)
    imageUri ?: run {
        Timber.d("Unsetting image url")

        setImageDrawable(mPlaceholder)
        return
    }

    setImageDrawable(AppCompatResources.getDrawable(context, R.drawable.controller_em4))
}

@BindingAdapter("app:srcCompat")
fun ImageView.bindSrcCompat(resId: Int) {
    setImageResource(resId)
}
