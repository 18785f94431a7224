/*
 * A stand-in for a cast device and Play services' cast side, for runs and tests (not a rebuild of
 * either). The run host registers it only when asked (-Drun.castDevice=true; a test names its
 * shadows in @Config); without it nothing here is used and casting stays unavailable as before.
 *
 * Play services' side: Robolectric shadows for what the app and the served cast framework call of it
 * (GoogleApiAvailability answers SUCCESS; CastContext, SessionManager and CastSession keep their
 * state here). The device: one media route that the MediaRouter lists; selecting it connects a
 * session, and a receiver that speaks the cast media channel's messages (LOAD, PLAY, PAUSE, SEEK,
 * STOP, GET_STATUS) to the framework's own RemoteMediaClient: it takes the loaded media and reports
 * its status (playing, paused, position).
 */
package host;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import androidx.mediarouter.media.MediaControlIntent;
import androidx.mediarouter.media.MediaRouteDescriptor;
import androidx.mediarouter.media.MediaRouteProvider;
import androidx.mediarouter.media.MediaRouteProviderDescriptor;
import androidx.mediarouter.media.MediaRouteSelector;
import androidx.mediarouter.media.MediaRouter;

import com.google.android.gms.cast.ApplicationMetadata;
import com.google.android.gms.cast.Cast;
import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.CastMediaControlIntent;
import com.google.android.gms.cast.LaunchOptions;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastOptions;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.CastState;
import com.google.android.gms.cast.framework.CastStateListener;
import com.google.android.gms.cast.framework.OptionsProvider;
import com.google.android.gms.cast.framework.Session;
import com.google.android.gms.cast.framework.SessionManager;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.android.gms.cast.framework.SessionProvider;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.PendingResults;
import com.google.android.gms.common.api.Status;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

public final class CastDeviceStandIn {

    /**
     * Public so other code can refer to it; the route descriptor and every CastDevice that
     * device() builds carry this one name.
     */
    public static final String DEVICE_NAME = "Living Room TV";
    /**
     * Used as both the MediaRouter route id in DeviceRoute and the id handed to the CastDevice
     * constructor.
     */
    static final String DEVICE_ID = "stand-in-cast-device";
    /**
     * Only messages on this namespace reach Receiver.handle, and only a callback registered under
     * it receives the receiver's replies; messages on other namespaces are answered with success
     * and otherwise ignored.
     */
    static final String MEDIA_NAMESPACE = "urn:x-cast:com.google.cast.media";

    /** The shadows to register (AppHost with -Drun.castDevice=true, a test in @Config). */
    public static final Class<?>[] SHADOWS = {PlayServicesShadow.class, CastContextShadow.class, SessionManagerShadow.class, SessionShadow.class, CastSessionShadow.class, ModulesShadow.class};

    /** The cast side's state in this process: the context, its sessions and the device's receiver. */
    private static Context appContext;
    /**
     * Set only by getSharedInstance and cleared only by reset; while it is null, startSession
     * returns at once, so selecting the route before the context exists starts no session.
     */
    private static CastContext context;
    /**
     * Read from the app's options provider; its receiver application id gives the control category
     * used by the route's filter, by getMergedSelector and by each new CastSession.
     */
    private static CastOptions options;
    private static SessionManager sessionManager;
    /**
     * Each listener is held at most once (addSessionManagerListener checks contains).
     * Notifications iterate over a copy, so a listener may remove itself while it is being told.
     */
    private static final List<SessionManagerListener<Session>> sessionListeners = new ArrayList<>();
    private static final List<CastStateListener> stateListeners = new ArrayList<>();
    /**
     * The one current session, non-null from startSession until endSession. That includes the gap
     * before its posted connect step runs, which is the window SessionShadow.isConnecting reports.
     */
    private static CastSession session;
    /**
     * Added to the MediaRouter when the context is built and kept only so that reset can remove it
     * again.
     */
    private static DeviceRoute route;
    /**
     * Starts at NO_DEVICES_AVAILABLE and becomes NOT_CONNECTED only when the change posted after
     * context creation runs on the main looper.
     */
    private static int castState = CastState.NO_DEVICES_AVAILABLE;

    private CastDeviceStandIn() {
    }

    /**
     * Boolean.getBoolean is true only when the system property run.castDevice equals "true",
     * ignoring case; an absent property gives false.
     */
    static boolean enabled() {
        return Boolean.getBoolean("run.castDevice");
    }

    /** The process ends (the run host's restart): what the cast side held in memory goes. */
    public static void reset() {
        // appContext is set in the same step as route, so a non-null route means removeProvider
        // has a context to find the router with.
        if (route != null) { // the media router went with the process too
            MediaRouter.getInstance(appContext).removeProvider(route);
            route = null;
        }
        // appContext is left as it is; the next getSharedInstance sets it again.
        context = null;
        options = null;
        sessionManager = null;
        sessionListeners.clear();
        stateListeners.clear();
        // The session is dropped without any onSessionEnding or onSessionEnded, since the listener
        // list was cleared just above.
        session = null;
        castState = CastState.NO_DEVICES_AVAILABLE;
    }

    /**
     * Each call makes a new main-looper Handler. The runnable runs after the current call has
     * returned, which under Robolectric means when the main looper is run.
     */
    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    /**
     * The field is stored before listeners are told, so a listener that calls getCastState sees
     * the new value. Iterating over a copy lets a listener remove itself during the call.
     */
    private static void setCastState(int state) {
        castState = state;
        for (CastStateListener l : new ArrayList<>(stateListeners)) {
            l.onCastStateChanged(state);
        }
    }

    // ---- Play services -----------------------------------------------------------------------

    @Implements(GoogleApiAvailability.class)
    public static class PlayServicesShadow {
        /**
         * Both overloads report SUCCESS whatever the context or minimum version, so availability
         * checks pass and callers go on to the cast framework.
         */
        @Implementation
        protected int isGooglePlayServicesAvailable(Context context) {
            return ConnectionResult.SUCCESS;
        }

        @Implementation
        protected int isGooglePlayServicesAvailable(Context context, int minVersion) {
            return ConnectionResult.SUCCESS;
        }
    }

    /**
     * The cast context: built once from the options the app's manifest names (its OptionsProvider);
     * its device discovery finds the one device, whose route the MediaRouter then lists.
     */
    @Implements(CastContext.class)
    public static class CastContextShadow {
        /**
         * The real constructor is replaced by an empty one; the context holds no state of its own,
         * and its shadowed getters answer from the static fields.
         */
        @Implementation
        protected void __constructor__(Context context, CastOptions options, List<SessionProvider> providers) {
        }

        /**
         * Builds the one context lazily. The first call, with any context, sets the static fields
         * and adds the route; later calls return the same object until reset. If reading the
         * options or making the category throws, context stays null and the next call tries again.
         */
        @Implementation
        protected static CastContext getSharedInstance(Context app) {
            if (context == null) {
                Context appContext = app.getApplicationContext();
                // the phone's user has seen the cast intro before: its pulse restarts itself at each end,
                // which Robolectric's looper would run without end
                android.preference.PreferenceManager.getDefaultSharedPreferences(appContext).edit().putBoolean("googlecast-introOverlayShown", true).apply();
                try {
                    // The options provider's class name is taken from the application's manifest
                    // meta-data under the framework's key. A missing entry makes the lookup or
                    // Class.forName throw, and that is rethrown as the IllegalStateException
                    // below.
                    String provider = appContext.getPackageManager().getApplicationInfo(appContext.getPackageName(), PackageManager.GET_META_DATA)
                            .metaData.getString(CastContext.OPTIONS_PROVIDER_CLASS_NAME_KEY);
                    options = ((OptionsProvider) Class.forName(provider).newInstance()).getCastOptions(appContext);
                } catch (Exception e) {
                    throw new IllegalStateException("Failed to initialize CastContext.", e);
                }
                // a receiver app id that is none (the app's default before its configuration) throws here: the
                // app's cast stays unavailable, as when Play services know no such receiver
                String category = CastMediaControlIntent.categoryForCast(options.getReceiverApplicationId());
                // Goes through reflection, which reaches the empty shadow constructor; the
                // provider list is passed as null.
                context = ReflectionHelpers.callConstructor(CastContext.class, ClassParameter.from(Context.class, appContext),
                        ClassParameter.from(CastOptions.class, options), ClassParameter.from(List.class, null));
                sessionManager = new SessionManager(null, appContext);
                CastDeviceStandIn.appContext = appContext;
                // Receives the category computed above, so the route's filter matches what
                // getMergedSelector builds from the same receiver id.
                route = new DeviceRoute(appContext, category);
                MediaRouter.getInstance(appContext).addProvider(route);
                // Posted rather than set at once, so NOT_CONNECTED reaches listeners on the main
                // looper after this call has returned, including a listener added right after
                // getSharedInstance.
                post(() -> setCastState(CastState.NOT_CONNECTED));
            }
            return context;
        }

        @Implementation
        protected static CastContext zza(Context app) {
            // Both entry points share the lazy creation and the one context.
            return getSharedInstance(app);
        }

        @Implementation
        protected CastOptions getCastOptions() {
            return options;
        }

        @Implementation
        protected SessionManager getSessionManager() {
            return sessionManager;
        }

        @Implementation
        protected MediaRouteSelector getMergedSelector() {
            // Built anew on each call from the same receiver id as the route's control filter, so
            // the one route always matches this selector.
            return new MediaRouteSelector.Builder().addControlCategory(CastMediaControlIntent.categoryForCast(options.getReceiverApplicationId())).build();
        }

        @Implementation
        protected int getCastState() {
            return castState;
        }

        @Implementation
        protected void addCastStateListener(CastStateListener listener) {
            stateListeners.add(listener);
        }

        @Implementation
        protected void removeCastStateListener(CastStateListener listener) {
            stateListeners.remove(listener);
        }

        @Implementation
        protected boolean onDispatchVolumeKeyEventBeforeJellyBean(android.view.KeyEvent event) {
            // Returns false: the context does not consume the volume key event.
            return false;
        }
    }

    /** Play services' cast module as the framework loads it: here only its image fetcher (the controllers' art). */
    @Implements(com.google.android.gms.internal.cast.zzae.class)
    public static class ModulesShadow {
        /**
         * Each fetch opens the uri with java.net.URL and decodes the stream into a Bitmap.
         */
        @Implementation
        protected static com.google.android.gms.cast.framework.media.internal.zzh zza(Context context, android.os.AsyncTask<android.net.Uri, Long, android.graphics.Bitmap> task,
                com.google.android.gms.cast.framework.media.internal.zzi listener, int width, int height, boolean upscale, long size, int a, int b, int c) {
            return new com.google.android.gms.cast.framework.media.internal.zzh() {
                @Override
                public android.graphics.Bitmap zzb(android.net.Uri uri) {
                    try (java.io.InputStream in = new java.net.URL(uri.toString()).openStream()) {
                        return android.graphics.BitmapFactory.decodeStream(in);
                    } catch (java.io.IOException e) {
                        // An open or read failure gives null; BitmapFactory also gives null for
                        // data it cannot decode.
                        return null;
                    }
                }

                @Override
                public android.os.IBinder asBinder() {
                    return null;
                }
            };
        }
    }

    /** The device as the MediaRouter sees it: one remote-playback route for the app's receiver. */
    static final class DeviceRoute extends MediaRouteProvider {
        DeviceRoute(Context context, String category) {
            super(context);
            // CastDevice.putInBundle stores the device in the route's extras, so code that holds
            // the route can recover it with CastDevice.getFromBundle.
            Bundle extras = new Bundle();
            device().putInBundle(extras);
            // The route carries two control filters, the app receiver's cast category and the
            // generic remote-playback category, so a selector naming either one lists this route.
            setDescriptor(new MediaRouteProviderDescriptor.Builder().addRoute(new MediaRouteDescriptor.Builder(DEVICE_ID, DEVICE_NAME)
                    .setDescription("Cast device stand-in").setEnabled(true).setExtras(extras)
                    .setPlaybackType(MediaRouter.RouteInfo.PLAYBACK_TYPE_REMOTE)
                    .addControlFilter(filter(category)).addControlFilter(filter(MediaControlIntent.CATEGORY_REMOTE_PLAYBACK)).build()).build());
        }

        private static android.content.IntentFilter filter(String category) {
            android.content.IntentFilter filter = new android.content.IntentFilter();
            filter.addCategory(category);
            return filter;
        }

        @Override
        public RouteController onCreateRouteController(String routeId) {
            // Every controller works the same whatever route id is asked for: selecting starts the
            // shared session and unselecting ends it.
            return new RouteController() {
                @Override
                public void onSelect() {
                    startSession();
                }

                @Override
                public void onUnselect(int reason) {
                    // Only an unselect with reason STOPPED stops the receiver's media; any other
                    // reason ends the session and leaves the media as it was.
                    endSession(reason == MediaRouter.UNSELECT_REASON_STOPPED);
                }
            };
        }
    }

    /**
     * Picks the CastDevice constructor by its parameter count of 15 and calls it with the id,
     * loopback address and name above. Each call returns a new CastDevice, and the search throws
     * if no constructor has 15 parameters.
     */
    static CastDevice device() {
        try {
            for (Constructor<?> c : CastDevice.class.getDeclaredConstructors()) {
                if (c.getParameterCount() == 15) {
                    c.setAccessible(true);
                    return (CastDevice) c.newInstance(DEVICE_ID, "127.0.0.1", DEVICE_NAME, "Stand-in", "1.0", 8009, new ArrayList<>(),
                            1 | 4, 0, null, null, -1, null, null, null);
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        throw new IllegalStateException("no CastDevice constructor");
    }

    /** Selecting the route: the session starts, connects to the receiver and its media client comes up. */
    private static void startSession() {
        // Returns early before the context exists, and while a session is current, so a second
        // selection never replaces the running session.
        if (context == null || session != null) {
            return;
        }
        // The session id includes elapsedRealtime, so sessions started at different clock readings
        // get different ids.
        CastSession s = new CastSession(appContext, CastMediaControlIntent.categoryForCast(options.getReceiverApplicationId()),
                "session-" + SystemClock.elapsedRealtime(), options, null, null);
        session = s;
        // CONNECTING and onSessionStarting are sent synchronously. The connect, CONNECTED and
        // onSessionStarted steps follow only when the main looper runs the posted runnable.
        setCastState(CastState.CONNECTING);
        for (SessionManagerListener<Session> l : new ArrayList<>(sessionListeners)) {
            l.onSessionStarting(s);
        }
        post(() -> {
            if (session != s) { // the route was unselected or the session ended before it connected
                return;
            }
            // Shadow.extract returns the CastSessionShadow that Robolectric made for this session,
            // which is where the client, receiver and device are kept.
            CastSessionShadow shadow = org.robolectric.shadow.api.Shadow.extract(s);
            // A new Receiver for each session, so a reconnect starts with no media, an IDLE player
            // and volume 1.
            shadow.connect(new Receiver());
            setCastState(CastState.CONNECTED);
            for (SessionManagerListener<Session> l : new ArrayList<>(sessionListeners)) {
                l.onSessionStarted(s, s.getSessionId());
            }
        });
    }

    /**
     * Ending listeners still see the session as current. The field is then cleared before the
     * disconnect, so NOT_CONNECTED and onSessionEnded (with error code 0) arrive after
     * getCurrentSession already returns null.
     */
    private static void endSession(boolean stopCasting) {
        CastSession s = session;
        if (s == null) {
            return;
        }
        for (SessionManagerListener<Session> l : new ArrayList<>(sessionListeners)) {
            l.onSessionEnding(s);
        }
        // Clearing the field here also makes a connect step still pending from startSession return
        // without connecting.
        session = null;
        CastSessionShadow shadow = org.robolectric.shadow.api.Shadow.extract(s);
        // With stopCasting the receiver goes IDLE with idleReason CANCELLED; in every case the
        // session lets go of its client, receiver and device.
        shadow.disconnect(stopCasting);
        setCastState(CastState.NOT_CONNECTED);
        for (SessionManagerListener<Session> l : new ArrayList<>(sessionListeners)) {
            l.onSessionEnded(s, 0);
        }
    }

    @Implements(SessionManager.class)
    public static class SessionManagerShadow {
        @Implementation
        protected Session getCurrentSession() {
            return session;
        }

        @Implementation
        protected CastSession getCurrentCastSession() {
            return session;
        }

        @Implementation
        protected void endCurrentSession(boolean stopCasting) {
            // Goes through the router rather than calling endSession directly. The reason chosen
            // here is what DeviceRoute's onUnselect turns back into stopCasting.
            if (session != null) {
                MediaRouter router = MediaRouter.getInstance(appContext);
                router.unselect(stopCasting ? MediaRouter.UNSELECT_REASON_STOPPED : MediaRouter.UNSELECT_REASON_DISCONNECTED);
            }
        }

        @Implementation
        @SuppressWarnings("unchecked")
        protected void addSessionManagerListener(SessionManagerListener<? extends Session> listener, Class<?> type) {
            // Whatever type is passed, the listener joins the one list and hears of every cast
            // session; null and duplicate listeners are skipped.
            if (listener != null && !sessionListeners.contains(listener)) {
                sessionListeners.add((SessionManagerListener<Session>) listener);
            }
        }

        @Implementation
        protected void addSessionManagerListener(SessionManagerListener<Session> listener) {
            addSessionManagerListener(listener, Session.class);
        }

        @Implementation
        protected void removeSessionManagerListener(SessionManagerListener<? extends Session> listener, Class<?> type) {
            sessionListeners.remove(listener);
        }

        @Implementation
        protected void removeSessionManagerListener(SessionManagerListener<Session> listener) {
            sessionListeners.remove(listener);
        }
    }

    @Implements(Session.class)
    public static class SessionShadow {
        /**
         * Set by the constructor shadow and returned unchanged by getSessionId.
         */
        String sessionId;
        /**
         * Set true by CastSessionShadow.connect and false by disconnect; nothing else changes it.
         */
        boolean connected;

        @Implementation
        protected void __constructor__(Context context, String category, String sessionId) {
            this.sessionId = sessionId;
        }

        @Implementation
        protected String getSessionId() {
            return sessionId;
        }

        @Implementation
        protected boolean isConnected() {
            return connected;
        }

        @Implementation
        protected boolean isConnecting() {
            // Reads the shared static session, so it is true for any unconnected session while
            // some session is current.
            return !connected && session != null;
        }

        @Implementation
        protected boolean isDisconnected() {
            // Only the flag counts, so a session that is still connecting also reports itself as
            // disconnected.
            return !connected;
        }
    }

    @Implements(CastSession.class)
    public static class CastSessionShadow extends SessionShadow {
        /**
         * receiver, client and device are set together in connect and cleared together in
         * disconnect, so all three are null before connecting and after disconnecting.
         */
        private Receiver receiver;
        private RemoteMediaClient client;
        private CastDevice device;

        @Implementation
        protected void __constructor__(Context context, String category, String sessionId, CastOptions options,
                                       com.google.android.gms.internal.cast.zzq clients, com.google.android.gms.cast.framework.media.internal.zzk media) {
        }

        /** As the framework's session on connecting: a media client on the media channel of the receiver. */
        void connect(Receiver receiver) {
            this.receiver = receiver;
            device = device();
            // The receiver is given to the client, and the client is registered as the receiver's
            // callback under the client's own namespace. Only MEDIA_NAMESPACE registrations take
            // effect, so the receiver's posted replies reach this client.
            client = new RemoteMediaClient(new com.google.android.gms.cast.internal.zzah(null));
            client.zza(receiver);
            receiver.setMessageReceivedCallbacks(client.getNamespace(), client);
            // Set last, after the client exists, so whenever isConnected is true
            // getRemoteMediaClient is non-null.
            connected = true;
        }

        void disconnect(boolean stopCasting) {
            if (stopCasting && receiver != null) {
                receiver.stop();
            }
            if (client != null) {
                // Calls the same zza method that connect used, this time with a null cast to the
                // receiver's interface type.
                client.zza((com.google.android.gms.internal.cast.zzo) null);
            }
            connected = false;
            client = null;
            receiver = null;
            device = null;
        }

        @Implementation
        protected RemoteMediaClient getRemoteMediaClient() {
            return client;
        }

        @Implementation
        protected CastDevice getCastDevice() {
            return device;
        }

        @Implementation
        protected boolean isMute() {
            // With no receiver (before connect or after disconnect) the session reports itself
            // unmuted.
            return receiver != null && receiver.isMute();
        }

        @Implementation
        protected double getVolume() {
            // With no receiver the volume reads as 0; otherwise it is the receiver's last
            // setVolume value, starting at 1.
            return receiver == null ? 0 : receiver.getVolume();
        }

        /** The device's volume changes only through the session, so there is nothing to tell its listeners. */
        @Implementation
        protected void addCastListener(Cast.Listener listener) {
        }

        @Implementation
        protected void removeCastListener(Cast.Listener listener) {
        }

        @Implementation
        protected PendingResult<Status> sendMessage(String namespace, String message) {
            // Before connect or after disconnect, a message fails at once with API_NOT_CONNECTED;
            // otherwise the receiver's own result is returned.
            return receiver == null ? PendingResults.immediatePendingResult(new Status(com.google.android.gms.common.api.CommonStatusCodes.API_NOT_CONNECTED))
                    : receiver.sendMessage(namespace, message);
        }
    }

    /**
     * The device's receiver app: a player that takes the loaded media and answers the media
     * channel's requests with its status. Its position runs on the clock while it plays.
     */
    static final class Receiver implements com.google.android.gms.internal.cast.zzo {
        /**
         * Set through setMessageReceivedCallbacks only for MEDIA_NAMESPACE; replies posted while
         * it is null are dropped.
         */
        private Cast.MessageReceivedCallback mediaChannel;
        private JSONObject media;
        /**
         * Raised on each LOAD from 0, so the first loaded media carries mediaSessionId 1 and each
         * reload gets a new one.
         */
        private long mediaSessionId;
        private String playerState = "IDLE";
        private String idleReason;
        /**
         * positionSeconds is the position at clock time since (ms). Example: LOAD with currentTime
         * 10 and autoplay at 5000 ms; at 7500 ms position() gives 10 + 2500/1000 = 12.5.
         */
        private double positionSeconds;
        private long since;
        private double volume = 1;
        private boolean mute;

        private double position() {
            return "PLAYING".equals(playerState) ? positionSeconds + (SystemClock.elapsedRealtime() - since) / 1000.0 : positionSeconds;
        }

        private void setState(String state) {
            // Folds the played time into positionSeconds before switching, so a pause keeps 12.5
            // however long it lasts, and a later play counts on from that moment.
            positionSeconds = position();
            since = SystemClock.elapsedRealtime();
            playerState = state;
        }

        void stop() {
            // Only with media loaded; idleReason CANCELLED keeps one status entry, without media,
            // in the later replies.
            if (media != null) {
                setState("IDLE");
                idleReason = "CANCELLED";
                media = null;
            }
        }

        @Override
        public PendingResult<Status> sendMessage(String namespace, String message) {
            // Only malformed JSON, or a missing media object on LOAD, yields INVALID_REQUEST, and
            // then no reply is posted; every other message reports success, and its answer arrives
            // later through reply.
            if (MEDIA_NAMESPACE.equals(namespace)) {
                try {
                    JSONObject request = new JSONObject(message);
                    handle(request.optString("type"), request);
                } catch (JSONException e) {
                    return PendingResults.immediatePendingResult(new Status(com.google.android.gms.cast.CastStatusCodes.INVALID_REQUEST));
                }
            }
            return PendingResults.immediatePendingResult(Status.RESULT_SUCCESS);
        }

        private void handle(String type, JSONObject request) throws JSONException {
            // optLong gives 0 when requestId is missing; the reply echoes whatever value is found.
            long requestId = request.optLong("requestId");
            // optString gives an empty string for a missing type, which falls to the default
            // branch.
            switch (type) {
                case "LOAD":
                    // getJSONObject throws before anything else changes, so a LOAD without media
                    // leaves the player as it was.
                    media = request.getJSONObject("media");
                    mediaSessionId++;
                    idleReason = null;
                    // Set directly rather than through setState, because the old position belongs
                    // to the previous media.
                    positionSeconds = request.optDouble("currentTime", 0);
                    since = SystemClock.elapsedRealtime();
                    // Without an autoplay field the media starts PLAYING.
                    playerState = request.optBoolean("autoplay", true) ? "PLAYING" : "PAUSED";
                    break;
                case "PLAY":
                    if (media != null) setState("PLAYING");
                    break;
                case "PAUSE":
                    if (media != null) setState("PAUSED");
                    break;
                case "SEEK":
                    if (media != null) {
                        // Keeps the state but folds the played time in, so a SEEK without
                        // currentTime stays where playback is. Example: playing at 12.5, then SEEK
                        // with currentTime 30 and PLAYBACK_PAUSE gives PAUSED at 30.
                        setState(playerState);
                        positionSeconds = request.optDouble("currentTime", positionSeconds);
                        String resume = request.optString("resumeState");
                        if ("PLAYBACK_START".equals(resume)) setState("PLAYING");
                        if ("PLAYBACK_PAUSE".equals(resume)) setState("PAUSED");
                    }
                    break;
                case "STOP":
                    stop();
                    break;
                case "GET_STATUS":
                    // Changes nothing; it is answered only with the current status.
                    break;
                default:
                    // An unknown type gets INVALID_REQUEST with reason INVALID_COMMAND and no
                    // status.
                    reply(new JSONObject().put("type", "INVALID_REQUEST").put("requestId", requestId).put("reason", "INVALID_COMMAND"));
                    return;
            }
            // Every known type answers with MEDIA_STATUS, including PLAY, PAUSE and SEEK when
            // nothing is loaded.
            reply(status(requestId));
        }

        private JSONObject status(long requestId) throws JSONException {
            JSONArray statuses = new JSONArray();
            // The array is empty only before the first LOAD. After STOP, idleReason keeps one
            // entry without media.
            if (media != null || idleReason != null) {
                JSONObject s = new JSONObject().put("mediaSessionId", mediaSessionId).put("playbackRate", 1)
                        .put("playerState", playerState).put("currentTime", position()).put("supportedMediaCommands", 15)
                        .put("volume", new JSONObject().put("level", volume).put("muted", mute));
                if (media != null) s.put("media", media);
                if (idleReason != null) s.put("idleReason", idleReason);
                statuses.put(s);
            }
            return new JSONObject().put("type", "MEDIA_STATUS").put("requestId", requestId).put("status", statuses);
        }

        /** Messages from the device arrive after the request has gone, on the main thread. */
        private void reply(JSONObject message) {
            // Turned to text now, so the delivered status is the one at request time even though
            // it arrives later.
            String text = message.toString();
            post(() -> {
                if (mediaChannel != null) {
                    // If the session ended in the meantime, the message is still delivered, with a
                    // null device.
                    CastSession s = session;
                    mediaChannel.onMessageReceived(s == null ? null : s.getCastDevice(), MEDIA_NAMESPACE, text);
                }
            });
        }

        @Override
        public void setMessageReceivedCallbacks(String namespace, Cast.MessageReceivedCallback callback) {
            if (MEDIA_NAMESPACE.equals(namespace)) {
                mediaChannel = callback;
            }
        }

        @Override
        public void removeMessageReceivedCallbacks(String namespace) {
            if (MEDIA_NAMESPACE.equals(namespace)) {
                mediaChannel = null;
            }
        }

        /**
         * The receiver is live as soon as the session connects it; status goes out only in answer
         * to media messages, so these three calls do nothing.
         */
        @Override
        public void connect() {
        }

        @Override
        public void disconnect() {
        }

        @Override
        public void requestStatus() {
        }

        @Override
        public int getActiveInputState() {
            return -1;
        }

        @Override
        public int getStandbyState() {
            return -1;
        }

        @Override
        public ApplicationMetadata getApplicationMetadata() {
            return null;
        }

        @Override
        public String getApplicationStatus() {
            return null;
        }

        @Override
        public void setVolume(double volume) {
            // Stored only; it shows up in CastSessionShadow.getVolume and in each later status,
            // and no message is sent when it changes.
            this.volume = volume;
        }

        @Override
        public double getVolume() {
            return volume;
        }

        @Override
        public void setMute(boolean mute) {
            // Stored only; read by CastSessionShadow.isMute and reported in each later status.
            this.mute = mute;
        }

        @Override
        public boolean isMute() {
            return mute;
        }

        @Override
        public PendingResult<Cast.ApplicationConnectionResult> zzf(String applicationId, String sessionId) {
            return null;
        }

        @Override
        public PendingResult<Cast.ApplicationConnectionResult> zzc(String applicationId, LaunchOptions options) {
            return null;
        }

        @Override
        public void zzn(String applicationId) {
        }
    }
}
