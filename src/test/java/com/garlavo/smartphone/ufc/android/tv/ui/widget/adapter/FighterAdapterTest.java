/*
 * Two fighters are parsed from a hand-written search-feed answer and given to the adapter. One
 * view holder is then driven by hand: it is created, bound to row 0 and then rebound to row 1.
 * After each bind, the views of its data binding are read. Fresco is initialized before the holder
 * is created. The fighters are initialized before the adapter gets them. The closing click comes
 * after the rebind, so it has to report the second fighter.
 */
package com.garlavo.smartphone.ufc.android.tv.ui.widget.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garlavo.android.nlwidgetkit.imageview.FrescoHelper;
import com.garlavo.app.core.application.manager.LaunchManagerTest;
import com.garlavo.common.parser.CommonParser;
import com.garlavo.smartphone.ufc.android.bean.FighterDocs;
import com.garlavo.smartphone.ufc.android.bean.IFighter;
import com.garlavo.smartphone.ufc.android.tv.databinding.ItemFighterBinding;
import com.garlavo.smartphone.ufc.android.tv.ui.widget.listener.DataBindingListener;
import com.garlavo.test.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The TV fighter list: each row's card is bound from a fighter of the search feed (names
 * upper-cased, the nickname quoted, the champion label and the pound-for-pound line only where they
 * apply, a recycled row showing the new fighter only), and a click on a card reports its fighter.
 */
@RunWith(AppTestRunner.class)
@Config(application = LaunchManagerTest.CoreApp.class, qualifiers = "television")
public class FighterAdapterTest {

    @Test
    public void rowsShowTheirFighterAndReportTheClickedOne() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the JVM has no native library folder; Fresco's loader only needs one to exist
        app.getApplicationInfo().nativeLibraryDir = System.getProperty("java.io.tmpdir");
        FrescoHelper.initialize(app, false);
        // The two fighters differ in each optional field. The first has a nickname, champ true,
        // pfp "3" and a weight class. The second has no nickname, no champ flag and pfp "0". The
        // asserts show the pfp line for "3" and hide it for "0".
        FighterDocs docs = CommonParser.parseObject("{\"response\":{\"docs\":["
                + "{\"firstName\":\"Jon\",\"lastName\":\"Doe\",\"nickname\":\"bones\",\"champ\":true,\"pfp\":\"3\","
                + "\"weightClass\":\"Light Heavyweight\"},"
                + "{\"firstName\":\"Ann\",\"lastName\":\"Roe\",\"pfp\":\"0\"}]}}", FighterDocs.class);
        // Runs before getFighters() is read, so the adapter gets the fighters as the feed prepares
        // them.
        docs.initialize();
        final List<IFighter> clicked = new ArrayList<>();
        // Only onBind records anything, and the test reads its list as the click report.
        // onBindWithState is not exercised here.
        FighterAdapter adapter = new FighterAdapter(app, new DataBindingListener<IFighter>() {
            @Override
            public void onBind(IFighter item, View view) {
                clicked.add(item);
            }

            @Override
            public void onBindWithState(IFighter item, View view, boolean state) {
            }
        });
        adapter.setItems(docs.getFighters());

        RecyclerView list = new RecyclerView(app);
        list.setLayoutManager(new LinearLayoutManager(app));
        // Created straight from the adapter with view type 0. There is no layout pass, so only the
        // binds this test makes fill the row.
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(list, 0);
        // Taken from the holder's own item view, so the asserts read the same views the adapter
        // wrote to.
        ItemFighterBinding binding = DataBindingUtil.getBinding(holder.itemView);
        // Row 0 in the expected text: JON, DOE, "BONES" in quotes, and LIGHT HEAVYWEIGHT. The
        // champion label and the pfp line are visible.
        adapter.onBindViewHolder(holder, 0);
        assertEquals("JON", binding.commonFighter.firstName.getText().toString());
        assertEquals("DOE", binding.commonFighter.lastName.getText().toString());
        assertEquals("\"BONES\"", binding.commonFighter.nickName.getText().toString());
        assertEquals("LIGHT HEAVYWEIGHT", binding.commonFighter.weightClassText.getText().toString());
        assertEquals(View.VISIBLE, binding.commonFighter.championLabel.getVisibility());
        assertEquals(View.VISIBLE, binding.commonFighter.pfpText.getVisibility());

        // The same holder is rebound. Row 1 has no nickname, champ flag or pfp, so the values from
        // row 0 must be cleared: an empty nickname, and the label and the pfp line GONE.
        adapter.onBindViewHolder(holder, 1);
        assertEquals("ANN", binding.commonFighter.firstName.getText().toString());
        assertEquals("", binding.commonFighter.nickName.getText().toString());
        assertEquals(View.GONE, binding.commonFighter.championLabel.getVisibility());
        assertEquals(View.GONE, binding.commonFighter.pfpText.getVisibility());

        // Exactly one report follows the click, and it is the same object as fighter 1, not the
        // fighter first bound.
        holder.itemView.performClick();
        assertEquals(1, clicked.size());
        assertSame(docs.getFighters().get(1), clicked.get(0));
    }
}
