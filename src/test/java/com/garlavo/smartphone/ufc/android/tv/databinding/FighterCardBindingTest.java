package com.garlavo.smartphone.ufc.android.tv.databinding;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.LayoutInflater;
import android.view.View;

import com.garlavo.android.nlwidgetkit.imageview.FrescoHelper;
import com.garlavo.app.core.application.manager.LaunchManagerTest;
import com.garlavo.common.parser.CommonParser;
import com.garlavo.smartphone.ufc.android.bean.FighterDocs;
import com.garlavo.smartphone.ufc.android.tv.R;
import com.garlavo.smartphone.ufc.android.tv.ui.bean.UIFighter;
import com.garlavo.test.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The TV fighter card's binding fills its views from a fighter of the search feed: names upper-cased,
 * the nickname quoted, the champion label shown only for a champion, the pound-for-pound line only
 * for a ranked fighter.
 */
@RunWith(AppTestRunner.class)
@Config(application = LaunchManagerTest.CoreApp.class)
public class FighterCardBindingTest {

    private static UIFighter fighter(String doc) throws Exception {
        FighterDocs docs = CommonParser.a("{\"response\":{\"docs\":[" + doc + "]}}", FighterDocs.class);
        docs.initialize();
        return new UIFighter(docs.getFighters().get(0));
    }

    @Test
    public void bindsAFighterAndThenAnother() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the JVM has no native library folder; Fresco's loader only needs one to exist
        app.getApplicationInfo().nativeLibraryDir = System.getProperty("java.io.tmpdir");
        FrescoHelper.initialize(app, false);
        View root = LayoutInflater.from(app).inflate(R.layout.item_common_fighter, null);
        ItemCommonFighterBindingImpl binding = new ItemCommonFighterBindingImpl(null, root);

        binding.setFighter(fighter("{\"firstName\":\"Jon\",\"lastName\":\"Doe\",\"nickname\":\"bones\","
                + "\"champ\":true,\"pfp\":\"3\",\"weightClass\":\"Light Heavyweight\"}"));
        binding.executePendingBindings();
        assertEquals("JON", binding.firstName.getText().toString());
        assertEquals("DOE", binding.lastName.getText().toString());
        assertEquals("\"BONES\"", binding.nickName.getText().toString());
        assertEquals("LIGHT HEAVYWEIGHT", binding.weightClassText.getText().toString());
        assertEquals(View.VISIBLE, binding.championLabel.getVisibility());
        assertEquals(View.VISIBLE, binding.pfpText.getVisibility());

        binding.setFighter(fighter("{\"firstName\":\"Ann\",\"lastName\":\"Roe\",\"pfp\":\"0\"}"));
        binding.executePendingBindings();
        assertEquals("ANN", binding.firstName.getText().toString());
        assertEquals("", binding.nickName.getText().toString());
        assertEquals(View.GONE, binding.championLabel.getVisibility());
        assertEquals(View.GONE, binding.pfpText.getVisibility());
    }
}
