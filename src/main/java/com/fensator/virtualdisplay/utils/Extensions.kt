/*
 * Small helpers used across the app: lazy and fragment-transaction shortcuts, ViewModel lookup by
 * reified type, enum and boolean storage in Parcel and Bundle, LiveData transforms built on
 * MediatorLiveData, theme colour lookup, and big-endian byte conversions with a checksum.
 */
package com.fensator.virtualdisplay.utils

import android.content.Context
import android.os.Bundle
import android.os.Parcel
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.AttrRes
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import java.nio.ByteBuffer
import timber.log.Timber

/**
 * Uses no locking, so if two threads read the value first at the same moment, operation may run
 * twice.
 */
fun <T> lazyFast(operation: () -> T): Lazy<T> =
    lazy(LazyThreadSafetyMode.NONE) { operation() }

/**
 * Runs f and returns true, for handlers whose Boolean result marks the event as handled.
 */
fun consume(f: () -> Unit): Boolean {
    f()
    return true
}

fun ViewGroup.inflate(layout: Int, attachToRoot: Boolean = false): View {
    return LayoutInflater.from(context).inflate(layout, this, attachToRoot)
}

inline fun FragmentManager.inTransaction(func: FragmentTransaction.() -> FragmentTransaction) {
    beginTransaction().func().commit()
}

inline fun <reified VM : ViewModel> FragmentActivity.viewModelProvider(provider: ViewModelProvider.Factory) =
    ViewModelProviders.of(this, provider).get(VM::class.java)

inline fun <reified VM : ViewModel> Fragment.viewModelProvider(provider: ViewModelProvider.Factory) =
    ViewModelProviders.of(this, provider).get(VM::class.java)

inline fun <reified VM : ViewModel> Fragment.activityViewModelProvider(provider: ViewModelProvider.Factory) =
    ViewModelProviders.of(requireActivity(), provider).get(VM::class.java)

inline fun <reified VM : ViewModel> Fragment.parentViewModelProvider(provider: ViewModelProvider.Factory) =
    ViewModelProviders.of(this.parentFragment!!, provider).get(VM::class.java)

fun <T : Enum<T>> Parcel.writeEnum(value: T) = writeString(value.name)
/**
 * Throws if the stored string is null or names no constant of T.
 */
inline fun <reified T : Enum<T>> Parcel.readEnum() = enumValueOf<T>(readString()!!)
fun <T : Enum<T>> Bundle.putEnum(key: String, value: T) = putString(key, value.name)
inline fun <reified T : Enum<T>> Bundle.getEnum(key: String) = enumValueOf<T>(getString(key)!!)

fun Parcel.writeBoolean(value: Boolean) = writeInt(if (value) 1 else 0)
fun Parcel.readBoolean() = readInt() != 0

fun <X, Y> LiveData<X>.map(body: (X) -> Y?): LiveData<Y> = MediatorLiveData<Y>().apply {
    addSource(this@map, Observer { value = body(it) })
}

fun <X, Y> LiveData<X>.switchMap(body: (X) -> LiveData<Y>?): LiveData<Y> = MediatorLiveData<Y>().apply {
    var sourceLiveData: LiveData<Y>? = null

    addSource(this@switchMap, Observer { x ->
        val newSource = body(x)
        // Identity check: returning the same LiveData keeps its subscription, while a different
        // one or null drops the old source; null leaves the last value in place.
        if (newSource !== sourceLiveData) {
            sourceLiveData?.let { removeSource(it) }
            sourceLiveData = newSource
            newSource?.let { nn ->
                addSource(nn) { y ->
                    value = y
                }
            }
        }
    })
}

fun <T> MutableLiveData<T>.setValueIfNew(newValue: T?) {
    // Compares with equals, so an equal value notifies no observer.
    if (value != newValue) value = newValue
}

fun <T> MutableLiveData<T>.postValueIfNew(newValue: T?) {
    // Compares against the current value only, so a post that is still pending is not seen.
    if (value != newValue) postValue(newValue)
}

fun Context.getThemeColor(@AttrRes attrResId : Int, @ColorRes fallbackColorResId: Int) : Int{
    val value = TypedValue()
    // On a hit, data is returned as the colour; if the theme lacks the attribute, the fallback
    // resource is used.
    return if(theme.resolveAttribute(attrResId, value, true)){
        value.data
    }else{
        ContextCompat.getColor(this, fallbackColorResId)
    }
}

fun exceptionInDebug(t: Throwable) = Timber.e(t)

/**
 * Renamed on the JVM because this function and the extension below would both compile to a static
 * method taking a byte array.
 */
@JvmName("calculateCheckSumOf")
fun calculateCheckSum(bytes: ByteArray): Byte = bytes.calculateCheckSum()

fun ByteArray.calculateCheckSum(): Byte {
    // Negates the byte sum in two's complement and keeps the low 8 bits, so sum plus checksum is 0
    // mod 256; for example, bytes 1, 2 and 3 sum to 6 and give -6 (0xFA).
    return (this.sum().inv() + 1).toByte()
}

fun ByteArray.toInt(): Int {
    // Reads the first four bytes big-endian; fewer than four throws BufferUnderflowException.
    return ByteBuffer.wrap(this).int
}

fun ByteArray.toShort(): Short {
    return ByteBuffer.wrap(this).short
}

@JvmName("toByteArrayOf")
fun toByteArray(value: Int): ByteArray = value.toByteArray()
@JvmName("toByteArrayOf")
fun toByteArray(value: Byte): ByteArray = value.toByteArray()

fun Int.toByteArray() : ByteArray{
    return ByteBuffer.allocate(4).putInt(this).array()
}

fun Short.toByteArray() : ByteArray{
    return ByteBuffer.allocate(2).putShort(this).array()
}

fun Byte.toByteArray(): ByteArray{
    return ByteBuffer.allocate(1).put(this).array()
}

val <T : Any?> T.checkAllMatched: T
    /**
     * Returns the receiver unchanged; appending it to a when makes that when an expression, so the
     * compiler requires every case.
     */
    @Suppress("UNUSED_PARAMETER")
    get() = this
