package com.galrefen.sdk.android.beacon

import android.os.SystemClock
import android.util.Log

import com.alletec.doris.sdk.beacon.BeaconPayload
import com.alletec.doris.sdk.playback.ApiConfig
import com.alletec.doris.sdk.playback.AuthManager
import com.alletec.doris.sdk.playback.PlaybackService
import com.alletec.doris.sdk.playback.PlaybackServiceImpl
import com.alletec.doris.sdk.playback.internal.HttpResponse
import com.alletec.doris.service.BeaconService
import com.galrefen.sdk.android.GalrefenSdk
import com.galrefen.sdk.android.utils.UuidProvider
import com.galrefen.sdk.android.utils.toBeaconWatchContextList
import com.galrefen.sdk.android.utils.toIntOrZero

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.subjects.BehaviorSubject

import java.util.concurrent.TimeUnit

import retrofit2.HttpException

/**
 * Runs heartbeat reporting for one playback session. Each start() disposes the previous loop and
 * resets the session state, so only one heartbeat chain is live at a time.
 */
internal class BeaconServiceImpl(
  authManager: AuthManager,
  private val apiConfig: ApiConfig
) : BeaconService {
  private val playbackService: PlaybackService =
    PlaybackServiceImpl.getInstance(apiConfig.apiKey, authManager)

  internal var errorCallback: BeaconService.ErrorCallback? = null
  private var beaconContext: BeaconService.BeaconContext? = null
  private var contentId: Int = 0
  private var isPaused = false
  private var playbackProgress: Long = 0
  private var startTimeMillis: Long = 0
  private var sessionId = 0

  /**
   * Determine if player is started and send updates to the beacon api.
   * There are several conditions that are used to determine if the first beacon update is needed:
   * started flag is initially set to false and becomes be true only after the first beacon response.
   * terminated flag is used to ignore any redundant stop calls of the player.
   * last heartbeat response time comparison is used in case if the player was paused for long period
   */
  internal var started = false
  private var terminated = false

  private var live: Boolean = false
  private var action: BeaconService.BeaconAction = BeaconService.BeaconAction.VOD
  /**
   * -1 never equals a reported position in seconds, so the first paused VOD heartbeat still goes
   * to the server.
   */
  internal var lastProgress = -1
  internal var heartbeatInterval = 30
  /**
   * Read only once started is true, and both are set together from a real server response.
   */
  internal var lastResponseTime = -9223372036854775807L
  internal var updateDisposable: Disposable? = null

  override fun start(
    contentId: String,
    isLive: Boolean,
    playWhenReady: Boolean,
    actionType: BeaconService.BeaconAction,
    beaconContext: BeaconService.BeaconContext?,
    callback: BeaconService.ErrorCallback
  ) {
    // Dispose pending beacon updates
    updateDisposable?.dispose()
    sessionId++
    started = false
    terminated = false
    errorCallback = callback
    live = isLive
    action = actionType
    isPaused = !playWhenReady
    this.contentId = contentId.toIntOrZero()
    startTimeMillis = System.currentTimeMillis()
    this.beaconContext = beaconContext
    Log.d(GalrefenSdk.TAG, "Start beacon reporting.")

    // Seeded with 0 so the first heartbeat fires at once. Each response pushes the next delay, and
    // switchMap drops any timer still pending.
    val triggerHeartbeat = BehaviorSubject.createDefault(0)

    triggerHeartbeat
      .switchMap { delayMs -> Observable.timer(delayMs.toLong(), TimeUnit.MILLISECONDS) }
      .flatMap {
        val payload = createBeaconPayload(false)
        // Only 401, 403 and 409 end the loop. Other failures become a local response, so the loop
        // keeps its current interval without marking the session started.
        sendHeartbeat(payload).onErrorResumeNext { error ->
          if (shouldTerminate(error)) {
            Observable.error<HttpResponse.Beacon>(error)
          } else {
            Observable.just(mockBeaconResponse(payload))
          }
        }
      }
      .doOnError { terminated = true }
      .observeOn(AndroidSchedulers.mainThread())
      .subscribeOn(Schedulers.io())
      .subscribe(StartUpdatesObserver(this, triggerHeartbeat))
  }

  /**
   * Means the content is playing.
   */
  override fun playing() {
    isPaused = false
    // If more than the heartbeat interval has passed since the last response,
    // the heartbeat updates are started again.
    if (started &&
      !terminated &&
      SystemClock.elapsedRealtime() > lastResponseTime + heartbeatInterval * 1000
    ) {
      // Dispose pending beacon updates
      updateDisposable?.dispose()
      val triggerHeartbeat = BehaviorSubject.createDefault(0)

      triggerHeartbeat
        .switchMap { delayMs -> Observable.timer(delayMs.toLong(), TimeUnit.MILLISECONDS) }
        .flatMap {
          val payload = createBeaconPayload(false)
          sendHeartbeat(payload).onErrorResumeNext { error ->
            if (shouldTerminate(error)) {
              Observable.error<HttpResponse.Beacon>(error)
            } else {
              Observable.just(mockBeaconResponse(payload))
            }
          }
        }
        .doOnError { terminated = true }
        .observeOn(AndroidSchedulers.mainThread())
        .subscribeOn(Schedulers.io())
        .subscribe(StartUpdatesObserver(this, triggerHeartbeat))
    }
  }

  override fun paused() {
    this.isPaused = true
  }

  override fun update(progress: Long) {
    playbackProgress = progress
  }

  override fun stop() {
    Log.d(GalrefenSdk.TAG, "Beacon reporting stopped.")
    // Dispose pending beacon updates
    updateDisposable?.dispose()
    isPaused = false
    // LAST is sent at most once and never after a terminating error, because terminated filters it
    // out.
    val session = sessionId
    Observable.just(terminated)
      .filter { !it }
      .flatMap { sendHeartbeat(createBeaconPayload(true)) }
      .doOnNext { if (session == sessionId) terminated = true }
      .observeOn(AndroidSchedulers.mainThread())
      .subscribeOn(Schedulers.io())
      .subscribe({ }, { })
  }

  private fun createBeaconPayload(isLast: Boolean): BeaconPayload =
    BeaconPayload(
      action.value,
      startTimeMillis,
      contentId,
      UuidProvider.uuid,
      if (!live) TimeUnit.MILLISECONDS.toSeconds(playbackProgress).toInt() else null,
      // LAST on stop, FIRST until the first response has been received
      when {
        isLast -> "LAST"
        started -> null
        else -> "FIRST"
      },
      (beaconContext?.type ?: BeaconService.BeaconContextType.STANDARD).value,
      beaconContext?.watchContextList?.toBeaconWatchContextList()
    )

  /**
   * Status -1 marks a local response; the observer then leaves started and lastResponseTime
   * unchanged.
   */
  private fun mockBeaconResponse(payload: BeaconPayload): HttpResponse.Beacon =
    HttpResponse.Beacon(-1, heartbeatInterval).setProgress(payload.progress)

  private fun sendHeartbeat(payload: BeaconPayload): Observable<HttpResponse.Beacon> {
    // While paused, answer locally unless the position of a VOD item has changed
    if (isPaused && (live || lastProgress == payload.progress)) {
      return Observable.just(mockBeaconResponse(payload))
    }
    return playbackService.heartbeat(payload, apiConfig.realm, apiConfig.env)
      .map { it.setProgress(payload.progress) }
  }

  private fun shouldTerminate(error: Throwable): Boolean =
    error is HttpException && listOf(401, 403, 409).contains(error.code())

}
