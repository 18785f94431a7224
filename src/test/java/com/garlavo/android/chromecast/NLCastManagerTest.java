/*
 * Runs the cast manager where no cast device or Play services exist and checks that its status
 * queries report no session and no casting, and that no route button is added. It then hands
 * session values to the manager through a global data provider lambda. A program turned into a
 * provider picks those values up and builds a live MediaInfo, which reads back as the same
 * content. The second test checks that turning off the stop control in the dialog factory leaves
 * volume control on.
 */
package com.garlavo.android.chromecast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.FrameLayout;

import com.garlavo.android.chromecast.provider.NLCastGlobalData;
import com.garlavo.android.chromecast.provider.NLCastProgram;
import com.garlavo.android.chromecast.provider.NLCastProvider;
import com.garlavo.android.chromecast.provider.NLVideoMediaRouteDialogFactory;
import com.garlavo.android.chromecast.ui.widget.NLMediaRouteControllerDialogFragment;
import com.garlavo.android.chromecast.utils.CastUtil;
import com.google.android.gms.cast.MediaInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.HttpCookie;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NLCastManagerTest {

    @Test
    public void withoutCastDeviceNothingCastsAndProgramsCarryTheSessionData() {
        Application app = RuntimeEnvironment.getApplication();
        NLCastManager manager = NLCast.getManager();
        manager.initialize(app, new NLCastConfiguration.Builder("CC1AD845").setEnablePlaylist(true).build());

        // no Play services and no cast device on this host: casting stays unavailable
        assertFalse(manager.isAvailable());
        assertFalse(manager.isSessionConnected());
        assertFalse(manager.isCasting());
        assertFalse(manager.isCastingApp("p1"));
        assertNull(manager.getRemoteMediaClient());
        // With casting unavailable, adding a route button to the container returns null instead of
        // a button.
        assertNull(manager.addMediaRouteButton(app, new FrameLayout(app)));

        // the session values as the app hands them on: cookies of the service and the user type
        List<HttpCookie> cookies = Arrays.asList(new HttpCookie("X-NL-DC", "dc2"), new HttpCookie("JSESSIONID", "s-42"));
        final NLCastGlobalData data = new NLCastGlobalData();
        // The session id is taken from the JSESSIONID cookie even though it is second in the list,
        // which gives "s-42".
        data.setJsessionId(CastUtil.getSessionId(cookies));
        // The data center id comes from the X-NL-DC cookie, which gives "dc2".
        data.setNldc(CastUtil.getDataCenterId(cookies));
        // With these four flags the subscriber type comes out as "TrialSubscriber", as the
        // provider check below confirms.
        data.setUserType(CastUtil.getSubscriberType(true, true, true, false));
        data.setUsername("viewer");
        // The lambda returns this same object, so the program converted below reads values that
        // were all set before the conversion.
        manager.setGlobalDataProvider(() -> data);

        NLCastProgram program = new NLCastProgram();
        program.setContentId("p1");
        program.setName("Main event");
        // Live state 1 is what makes the MediaInfo use the live stream type and makes the
        // round-tripped provider report isLive.
        program.setLiveState(1);
        NLCastProvider provider = program.toProvider();
        assertEquals("s-42", provider.getJsessionId());
        assertEquals("dc2", provider.getNldc());
        assertEquals("TrialSubscriber", provider.getUserType());
        // The username set on the global data comes back as the provider's uid.
        assertEquals("viewer", provider.getUid());

        MediaInfo info = provider.getMediaInfo();
        assertEquals("p1", info.getContentId());
        assertEquals(MediaInfo.STREAM_TYPE_LIVE, info.getStreamType());
        // what the receiver reports back is read as the same content
        NLCastProvider back = new NLCastProvider(info);
        assertEquals("p1", back.getContentId());
        assertTrue(back.isLive());
        assertTrue(CastUtil.isSameContent(provider, back));

        // playing with no session sends nothing and does not fail
        manager.playNow(provider);
        assertFalse(manager.isCasting());
    }

    @Test
    public void hidingTheStopControlLeavesTheVolumeControlShown() {
        NLVideoMediaRouteDialogFactory factory = new NLVideoMediaRouteDialogFactory();
        factory.setShowStopControl(false);
        // The factory returns a general controller fragment, so a cast is needed to reach the
        // library's own dialog.
        NLMediaRouteControllerDialogFragment fragment = (NLMediaRouteControllerDialogFragment) factory.onCreateControllerDialogFragment();
        // No saved state is passed, so the dialog comes out with the flags the factory set.
        assertTrue(fragment.onCreateControllerDialog(RuntimeEnvironment.getApplication(), null).isVolumeControlEnabled());
    }
}
