/*
 * Receives the heartbeat responses from the beacon stream that BeaconServiceImpl builds, and feeds
 * each response's interval back into the trigger subject to schedule the next heartbeat. It also
 * stores the subscription in the owner so later calls can dispose it. Responses with a status
 * other than -1 mark the owner as started and record when they arrived. On error, it stops
 * reporting and reports a fatal error mapped from the HTTP code.
 */
package com.galrefen.sdk.android.beacon

import android.os.SystemClock
import android.util.Log

import com.alletec.doris.sdk.playback.internal.HttpResponse
import com.alletec.doris.service.BeaconService
import com.galrefen.sdk.android.GalrefenSdk

import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.subjects.BehaviorSubject

import retrofit2.HttpException

internal class StartUpdatesObserver(
  private val owner: BeaconServiceImpl,
  private val subject: BehaviorSubject<Int>
) : Observer<HttpResponse.Beacon> {

  override fun onSubscribe(d: Disposable) {
    owner.updateDisposable = d
  }

  override fun onNext(t: HttpResponse.Beacon) {
    owner.heartbeatInterval = t.heartbeatInterval
    // Converts the interval from seconds to milliseconds (30 becomes 30000). The owner's switchMap
    // then replaces any pending timer with this delay.
    subject.onNext(owner.heartbeatInterval * 1000)
    if (t.status != -1) {
      owner.started = true
      owner.lastResponseTime = SystemClock.elapsedRealtime()
    }
    owner.lastProgress = t.progress
  }

  override fun onError(e: Throwable) {
    // doOnError has already set terminated upstream, so stop() only disposes and logs here.
    owner.stop()
    Log.d(GalrefenSdk.TAG, "Beacon error: $e")
    val beaconError = if (e is HttpException) {
      when (e.code()) {
        401 -> BeaconService.BeaconError.ACCESS_FORBIDDEN
        403 -> BeaconService.BeaconError.GEO_RESTRICTED
        409 -> BeaconService.BeaconError.CONFLICT_ANOTHER_SESSION
        else -> BeaconService.BeaconError.UNKNOWN
      }
    } else {
      BeaconService.BeaconError.UNKNOWN
    }
    owner.errorCallback?.onFatalError(beaconError)
  }

  override fun onComplete() {
  }

}
