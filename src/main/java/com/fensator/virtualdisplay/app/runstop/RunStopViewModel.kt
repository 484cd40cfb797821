/*
 * RunStopViewModel sends run/stop commands and state reads to a controller through RunStopUseCase
 * and publishes each step as a one-shot Event in runStopState. Each public action first subscribes
 * to the matching use-case stream, then posts an in-progress state, then triggers the use-case
 * call. Only one subscription is kept in disposableRunStop, and each new one disposes the previous
 * one. A successful write leads to a fresh read, and that read is reported as
 * SuccessWriteRunStopCommand instead of ProgramState.
 */
package com.fensator.virtualdisplay.app.runstop

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.fensator.virtualdisplay.domain.ble.RunStopStatus
import com.fensator.virtualdisplay.domain.ble.RunStopUseCase
import com.fensator.virtualdisplay.utils.Event
import com.fensator.virtualdisplay.utils.Result
import com.fensator.virtualdisplay.utils.succeeded

import io.reactivex.disposables.Disposable
import io.reactivex.observers.DisposableObserver

import timber.log.Timber

class RunStopViewModel(private val runStopUseCase: RunStopUseCase) : ViewModel() {

    private var disposableRunStop: Disposable? = null
    private val mutableRunStopState = MutableLiveData<Event<RunStopState>>()
    /**
     * These mapper pairs let observeControllerState serve both plain reads and post-write
     * confirmations from the same controller-state stream.
     */
    private val mapToSuccessWriteRunStopCommand: (Boolean) -> Event<RunStopState> =
        { Event(RunStopState.SuccessWriteRunStopCommand(it)) }
    private val mapToWriteRunStopError: () -> Event<RunStopState> =
        { Event(RunStopState.ErrorWriteRunStop) }
    private val mapToProgramState: (Boolean) -> Event<RunStopState> =
        { Event(RunStopState.ProgramState(it)) }
    private val mapToReadProgramStateError: () -> Event<RunStopState> =
        { Event(RunStopState.ErrorReadProgramState) }

    val runStopState: LiveData<Event<RunStopState>>
        get() = mutableRunStopState

    /**
     * A Success result passes its data.isRunning to successFunction, an Error result goes to
     * errorFunction, and any other result becomes Idle.
     */
    private fun observeControllerState(
        successFunction: (Boolean) -> Event<RunStopState>,
        errorFunction: () -> Event<RunStopState>
    ) {
        disposableRunStop?.dispose()

        disposableRunStop = runStopUseCase.observeControllerState()
            .doOnSubscribe {
                Timber.d("Subscribed")
            }
            .toObservable()
            .map { result ->
                return@map when {
                    result.succeeded -> successFunction((result as Result.Success).data.isRunning)
                    result is Result.Error -> errorFunction()
                    else -> Event(RunStopState.Idle)
                }
            }
            .subscribeWith(ObserveRunStopSubscriber())
    }

    /**
     * The subscription is set up before the read is triggered, so the reply arrives at an active
     * observer.
     */
    fun readControllerState() {
        observeControllerState(mapToProgramState, mapToReadProgramStateError)
        mutableRunStopState.postValue(Event(RunStopState.ReadingState))
        runStopUseCase.readControllerState()
    }

    private fun readStateAfterWrite() {
        observeControllerState(mapToSuccessWriteRunStopCommand, mapToWriteRunStopError)
        runStopUseCase.readControllerState()
    }


    private fun observeWriteRunStop() {
        disposableRunStop?.dispose()

        disposableRunStop = runStopUseCase.observeWriteRunStopCommand()
            .doOnSubscribe {
                Timber.d("Subscribed")
            }
            .toObservable()
            .map { result ->
                return@map when {
                    result.succeeded -> {
                        // This swaps the subscription for a controller-state read, so the state
                        // that reaches the view comes from that read rather than from the write
                        // result.
                        readStateAfterWrite()
                        Event(RunStopState.Skip)
                    }
                    result is Result.Error -> Event(RunStopState.ErrorWriteRunStop)
                    else -> Event(RunStopState.Idle)
                }
            }.filter { (it.peekContent() != RunStopState.Skip) } // avoid notifyEvent WriteRunStopCommand SKIP
            .subscribeWith(ObserveRunStopSubscriber())
    }


    fun runCommand(newStatus: RunStopStatus) {
        observeWriteRunStop()
        mutableRunStopState.postValue(Event(RunStopState.WriteRunStopCommand))
        runStopUseCase.writeRunStopCommand(newStatus)
    }

    override fun onCleared() {
        disposableRunStop?.dispose()
        super.onCleared()
    }

    inner class ObserveRunStopSubscriber : DisposableObserver<Event<RunStopState>>() {
        override fun onNext(t: Event<RunStopState>) {
            // postValue lets results be delivered from any thread.
            mutableRunStopState.postValue(t)
        }

        override fun onError(e: Throwable) = Unit

        override fun onComplete() = Unit
    }
}
