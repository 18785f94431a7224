package com.garlavo.smartphone.ufc.android.tv.ui.activity.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garlavo.smartphone.ufc.android.tv.R;

import org.junit.Test;

/**
 * The TV start against the backend stand-in: the Leanback launcher entry runs the boot (dynamic
 * configuration, localization, menu) and ends on the TV main screen, its left menu listing its pages.
 */
public class TVBootTest extends TVStandInTest {

    @Test
    public void launcherReachesTheMainScreen() throws Exception {
        MainActivity main = boot();
        assertFalse(main.isFinishing());
        // the menu feed's entries show their titles (an entry without an icon shows no icon in their place)
        RecyclerView menu = waitForRows(main, R.id.menu_list);
        String[] titles = {"Schedule", "Pass", "Fighters"};
        for (int i = 0; i < titles.length; i++) {
            TextView title = menu.getChildAt(i).findViewById(R.id.menu_item_title);
            assertEquals(View.VISIBLE, title.getVisibility());
            assertEquals(titles[i], title.getText().toString());
        }
    }
}
