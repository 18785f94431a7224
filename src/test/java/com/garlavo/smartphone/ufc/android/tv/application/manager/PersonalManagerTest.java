package com.garlavo.smartphone.ufc.android.tv.application.manager;

import static org.junit.Assert.assertEquals;

import com.garlavo.app.core.application.manager.LaunchManagerTest;
import com.garlavo.services.bean.NLSProgram;
import com.garlavo.services.util.NLSParseUtil;
import com.garlavo.smartphone.ufc.android.tv.personal.PersonalChangeInfo;
import com.garlavo.test.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * Favourite and playlist changes of a viewer who is not signed in are refused at once: the
 * callbacks hear each change as failed, "unauthorized", with its add or remove flag, which the
 * detail header turns into its message.
 */
@RunWith(AppTestRunner.class)
@Config(application = LaunchManagerTest.CoreApp.class)
public class PersonalManagerTest {

    @Test
    public void changesOfAViewerNotSignedInFailAsUnauthorized() throws Exception {
        PersonalManager manager = new PersonalManager();
        manager.onCreate(RuntimeEnvironment.getApplication());
        final List<String> heard = new ArrayList<>();
        manager.addCallback(new PersonalManager.SimplePersonalChangedCallback() {
            @Override
            public void onFavoritesFailed(List<? extends PersonalChangeInfo> infoList, String msg) {
                heard.add("favorite " + infoList.get(0).getContentId() + " " + infoList.get(0).isAdded() + " " + msg);
            }

            @Override
            public void onPlaylistFailed(List<? extends PersonalChangeInfo> infoList, String msg) {
                heard.add("playlist " + infoList.get(0).getContentId() + " " + infoList.get(0).isAdded() + " " + msg);
            }
        });
        NLSProgram program = NLSParseUtil.parse("{\"id\":\"501\",\"name\":\"Main Card\"}", NLSProgram.class);

        manager.addProgramToFavorites(program);
        manager.removeProgramFromFavorites(program);
        manager.addProgramToPlaylist(program);

        assertEquals("favorite 501 true unauthorized", heard.get(0));
        assertEquals("favorite 501 false unauthorized", heard.get(1));
        assertEquals("playlist 501 true unauthorized", heard.get(2));
        assertEquals(3, heard.size());
    }
}
