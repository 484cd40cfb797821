/*
 * Turns time read and write results from TimeUseCase into one-shot TimeState events posted to
 * timeState. The observeTime and observeWriteTime methods share one subscription, so starting
 * either one stops the other. readTime and writeTime post an in-progress state, then call the use
 * case. Their results reach timeState only while the matching observe subscription is live. The
 * subscription is disposed in onCleared.
 */
package com.fensator.virtualdisplay.app.time

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.fensator.virtualdisplay.domain.ble.TimeUseCase
import com.fensator.virtualdisplay.utils.Event
import com.fensator.virtualdisplay.utils.Result
import com.fensator.virtualdisplay.utils.succeeded
import io.reactivex.disposables.Disposable
import io.reactivex.observers.DisposableObserver
import java.util.Date
import timber.log.Timber

class TimeViewModel(private val timeUseCase: TimeUseCase) : ViewModel() {
    /**
     * Holds the single live subscription that both observe methods replace.
     */
    private var disposableTime: Disposable? = null


    private val mutableTimeState = MutableLiveData<Event<TimeState>>()
    val timeState: LiveData<Event<TimeState>>
        get() = mutableTimeState

    fun observeTime(){
        // Disposing the old stream first keeps two subscriptions from posting into the same
        // LiveData.
        disposableTime?.dispose()
        disposableTime = timeUseCase.observeReadTime()
            .doOnSubscribe {
                Timber.d("Subscribed")
            }
            .toObservable()
            .map {
                when {
                    it.succeeded -> {
                        val data = (it as Result.Success).data
                        // A successful read is exposed both as text and as a Date.
                        Event(TimeState.TimeRead(data.asString(), data.asDate()))
                    }
                    it is Result.Error -> Event(TimeState.ErrorReadTime)
                    else -> Event<TimeState>(TimeState.Idle)
                }
            }
            .subscribeWith(ObserveTimeSubscriber())
    }

    fun writeTime(date: Date){
        // The in-progress state is posted before the request is issued, and the outcome arrives
        // later through observeWriteTime.
        mutableTimeState.postValue(Event(TimeState.WritingTime))
        timeUseCase.writeTime(date)
    }

    fun observeWriteTime(){
        disposableTime?.dispose()
        disposableTime = timeUseCase.observeWriteTime()
            .doOnSubscribe {
                Timber.d("Subscribed")
            }
            .toObservable()
            .map {
                when {
                    it.succeeded -> Event(TimeState.TimeWritten)
                    it is Result.Error -> Event(TimeState.ErrorWriteTime)
                    else -> Event<TimeState>(TimeState.Idle)
                }
            }
            .subscribeWith(ObserveTimeSubscriber())
    }

    fun readTime(){
        mutableTimeState.postValue(Event(TimeState.ReadingTime))
        timeUseCase.readTime()
    }

    override fun onCleared() {
        disposableTime?.dispose()
        super.onCleared()
    }

    /**
     * Each mapped event is forwarded with postValue, which can be called from background threads.
     * An upstream error ends the stream without posting any state, so no further results arrive
     * until an observe method is called again.
     */
    inner class ObserveTimeSubscriber : DisposableObserver<Event<TimeState>>() {
        override fun onNext(t: Event<TimeState>) {
            mutableTimeState.postValue(t)
        }
        override fun onError(e: Throwable) {
            // Errors are ignored
        }
        override fun onComplete() {}
    }
}
