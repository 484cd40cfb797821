package com.fensator.virtualdisplay.utils

import androidx.lifecycle.Observer

/**
 * A value exposed through LiveData that is handled once: a second observer, or the same one after
 * a configuration change, does not get it again.
 */
open class Event<out T>(private val content: T) {

    var hasBeenHandled = false
        private set

    /**
     * Returns the content and marks it handled, or null when it was handled already.
     */
    fun getContentIfNotHandled(): T? =
        if (hasBeenHandled) null else content.also { hasBeenHandled = true }

    /**
     * Returns the content, handled or not.
     */
    fun peekContent(): T = content
}

/**
 * Calls [onEventUnhandledContent] only for an [Event] whose content was not handled yet.
 */
class EventObserver<T>(private val onEventUnhandledContent: (T) -> Unit) : Observer<Event<T>> {
    override fun onChanged(event: Event<T>?) {
        event?.getContentIfNotHandled()?.let(onEventUnhandledContent)
    }
}
