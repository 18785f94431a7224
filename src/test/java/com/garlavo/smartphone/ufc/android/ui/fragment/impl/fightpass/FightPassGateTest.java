package com.garlavo.smartphone.ufc.android.ui.fragment.impl.fightpass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.webkit.WebView;
import android.content.DialogInterface;

import com.garlavo.smartphone.ufc.android.ui.fragment.LiveChannelDayFragment;
import androidx.viewpager.widget.ViewPager;

import com.garlavo.services.bean.NLSProgram;
import com.garlavo.smartphone.ufc.android.bean.fightpass.ChannelEpg;
import com.garlavo.smartphone.ufc.android.application.manager.AccessManager;
import com.garlavo.smartphone.ufc.android.application.manager.PersonalizationManager;
import com.garlavo.smartphone.ufc.android.assist.PromoPageJsCallback;
import com.garlavo.smartphone.ufc.android.presenter.fightpass.EpgPresenter;
import com.garlavo.smartphone.ufc.android.presenter.fightpass.FightPassCategoryPresenter;
import com.garlavo.smartphone.ufc.android.presenter.fightpass.FightPassLibraryPresenter;
import com.garlavo.smartphone.ufc.android.ui.fragment.impl.IapBindFragment;
import com.garlavo.smartphone.ufc.android.ui.widget.adapter.DefaultFragmentPagerAdapter;
import com.garlavo.smartphone.ufc.android.util.DateUtil;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.garlavo.engine.application.manager.ConfigurationManager.NLConfigurations;
import com.garlavo.smartphone.ufc.android.R;
import com.garlavo.smartphone.ufc.android.ui.activity.impl.MainActivity;
import com.garlavo.smartphone.ufc.android.ui.activity.impl.PhoneStandInTest;
import com.garlavo.smartphone.ufc.android.ui.fragment.impl.PromoFragment;
import com.garlavo.smartphone.ufc.android.ui.passiveview.fightpass.FightPassCategoryView;
import com.garlavo.smartphone.ufc.android.ui.passiveview.fightpass.FightPassLibraryView;
import com.garlavo.test.LaunchedStandInTest;
import com.garlavo.test.Screens;

import org.junit.After;
import org.junit.Test;

import standin.backend.BackendStandIn;

/**
 * The subscription section's gate on the phone, reached from the main screen's bottom bar on the
 * backend stand-in's data.
 */
public class FightPassGateTest extends PhoneStandInTest {

    private BackendStandIn subscriber;

    @After
    public void stopSubscriber() {
        if (subscriber != null) {
            subscriber.stop();
        }
    }

    /**
     * The library presenter's category load (package-private, so reached by reflection) sends its request;
     * the leagues it reads are shown as the library's programs, not as an empty library. The category
     * page's presenter likewise shows what a category's sub categories hold, not an empty page.
     */
    @Test
    public void theLibraryPresenterLoadsACategory() throws Exception {
        java.lang.reflect.Method load = FightPassLibraryPresenter.class.getDeclaredMethod("loadCategory", String.class);
        load.setAccessible(true);
        load.invoke(new FightPassLibraryPresenter(), "events");
        mainScreen(backend);
        FightPassLibraryPresenter presenter = new FightPassLibraryPresenter();
        List<String> told = new ArrayList<>();
        java.lang.reflect.Field view = FightPassLibraryPresenter.class.getDeclaredField("view");
        view.setAccessible(true);
        view.set(presenter, recorder(FightPassLibraryView.class, told));
        load.invoke(presenter, "ORGANIZATIONS");
        waitFor(() -> !told.isEmpty());
        assertEquals(Arrays.asList("showLibraryPrograms"), told);
        told.clear();
        // originals: its own answer, then one for each of its two sub categories, then the page is shown
        new FightPassCategoryPresenter(recorder(FightPassCategoryView.class, told)).loadCategory("originals", false);
        waitFor(() -> told.size() == 4);
        assertEquals(Arrays.asList("showCategory", "showCategory", "showCategory", "showCategory"), told);
    }

    /** A view of the type that records the names of the methods called on it. */
    private static <T> T recorder(Class<T> type, List<String> told) {
        return type.cast(java.lang.reflect.Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type},
                (proxy, method, args) -> {
                    told.add(method.getName());
                    return null;
                }));
    }

    /** Signed out, the Pass tab shows the promo: the gate page and the free videos under it. */
    @Test
    public void signedOutThePassTabShowsTheClosedGate() throws Exception {
        Fragment shown = shownBy(openPass(mainScreen(backend)));
        assertTrue("shows " + shown, shown instanceof PromoFragment);
        RecyclerView list = shown.getView().findViewById(R.id.recyclerview_promo);
        WebView page = (WebView) list.getChildAt(0);
        assertEquals(backend.getBaseUrl() + "/feeds/gate", page.getUrl());
        // the page, the free videos' header and the three free videos
        assertEquals(5, list.getAdapter().getItemCount());
        assertFalse(AccessManager.getDefault().hasActiveSubscription());
        // a free video's options: add to the queue, add to the favourites, share (not the remove entries)
        list.findViewById(R.id.detail_option).performClick();
        assertEquals(3, ((android.widget.ListView) shadowOf(org.robolectric.RuntimeEnvironment.getApplication())
                .getLatestPopupWindow().getContentView()).getAdapter().getCount());
    }

    /**
     * Buying from the gate page: the store (stand-in) answers unavailable, the user is told so and
     * the gate stays closed, now on the page that asks to sign in and link a purchase.
     */
    @Test
    public void aPurchaseFromTheGateEndsUnpaidAndTheGateStaysClosed() throws Exception {
        Fragment gate = openPass(mainScreen(backend));
        WebView page = (WebView) ((RecyclerView) shownBy(gate).getView().findViewById(R.id.recyclerview_promo)).getChildAt(0);
        ((PromoPageJsCallback) shadowOf(page).getJavascriptInterface("JSAppFunction")).WebViewCallback("gate", "click", "purchase", "30");
        idle(1000);
        android.app.AlertDialog dialog = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Purchases are not available on this device.",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(1000);
        Fragment shown = shownBy(gate);
        assertTrue("shows " + shown, shown instanceof IapBindFragment);
        assertEquals("Sign in or create an account to link your purchase.",
                ((TextView) shown.getView().findViewById(R.id.bind_des)).getText().toString());
        assertFalse(AccessManager.getDefault().hasActiveSubscription());
    }

    /** Signed in without a subscription on the server, the gate stays closed. */
    @Test
    public void signedInWithoutASubscriptionTheGateStaysClosed() throws Exception {
        MainActivity main = mainScreen(backend);
        signIn();
        assertTrue(shownBy(openPass(main)) instanceof PromoFragment);
    }

    /**
     * Where the server lists a running subscription for the signed-in user, the gate opens on the
     * section's tabs, and the 24/7 tab shows the channel's guide for the day.
     */
    @Test
    public void aServerSubscriptionOpensTheTabsAndTheChannelGuide() throws Exception {
        ViewPager pager = master();
        List<String> titles = new ArrayList<>();
        int channel = -1;
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            titles.add(String.valueOf(pager.getAdapter().getPageTitle(i)));
            channel = titles.get(i).equals("Live Channel") ? i : channel;
        }
        assertEquals("The Latest", titles.get(0));
        assertTrue(titles.toString(), titles.containsAll(Arrays.asList("Road Stories", "Training Room", "Live Channel",
                "My Queue", "Favorites", "History")));
        Fragment latest = ((DefaultFragmentPagerAdapter<?>) pager.getAdapter()).getFragment(0);
        int latestRows = ((RecyclerView) latest.getView().findViewById(R.id.main_content)).getAdapter().getItemCount();
        assertTrue("the latest rows: " + latestRows, latestRows > 0);
        pager.setCurrentItem(channel);
        Fragment tab = ((DefaultFragmentPagerAdapter<?>) pager.getAdapter()).getFragment(channel);
        assertTrue("tab " + tab, tab instanceof FightPassChannelFragment);
        // today's guide has rows, and the top shows the program on air
        waitFor(() -> todaysRows(tab) > 0);
        ChannelEpg onAir = EpgPresenter.findCurrentEpg(
                ((ChannelBottomFragment) tab.getChildFragmentManager().findFragmentById(R.id.channel_bottom_container)).getEpgs());
        idle(500);
        assertEquals(DateUtil.formatEndTime(onAir),
                ((TextView) tab.getView().findViewById(R.id.channel_live_time)).getText().toString().split(" - ")[1]);
    }

    /** Where the section's sub categories cannot be read (the server gone), its fixed tabs still show. */
    @Test
    public void withoutItsSubCategoriesTheSectionShowsItsFixedTabs() throws Exception {
        subscriber = LaunchedStandInTest.subscriberBackend();
        MainActivity main = mainScreen(subscriber);
        signIn();
        subscriber.stop();
        subscriber = null;
        click(main.findViewById(R.id.main_bottom_bar_container), "Pass");
        waitFor(() -> gate(main) != null && shownBy(gate(main)) instanceof FightPassMasterFragment && shownBy(gate(main)).getView() != null
                && shownBy(gate(main)).getView().findViewById(R.id.fight_pass_master_view_pager).isShown());
        ViewPager pager = shownBy(gate(main)).getView().findViewById(R.id.fight_pass_master_view_pager);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            titles.add(String.valueOf(pager.getAdapter().getPageTitle(i)));
        }
        assertTrue(titles.toString(), titles.containsAll(Arrays.asList("The Latest", "My Queue", "Favorites", "History")));
    }

    /** The 24/7 tab shows its guide again, not its loading view, when the pager brings the page back. */
    @Test
    public void theChannelTabShowsItsGuideAgainWhenThePagerBringsItBack() throws Exception {
        ViewPager pager = master();
        Fragment tab = select(pager, "Live Channel");
        waitFor(() -> todaysRows(tab) > 0);
        leaveAndComeBack(pager, "Live Channel");
        waitFor(() -> todaysRows(tab) > 0
                && tab.getView().findViewById(R.id.common_loading_layout).getVisibility() != View.VISIBLE);
    }

    /** The rows of the channel tab's guide on the day page shown, -1 before it has its list. */
    private static int todaysRows(Fragment tab) {
        Fragment bottom = tab.isAdded() ? tab.getChildFragmentManager().findFragmentById(R.id.channel_bottom_container) : null;
        for (Fragment day : bottom == null ? new ArrayList<Fragment>() : bottom.getChildFragmentManager().getFragments()) {
            if (day instanceof LiveChannelDayFragment && day.getUserVisibleHint() && day.getView() != null) {
                RecyclerView list = day.getView().findViewById(R.id.list);
                return list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
            }
        }
        return -1;
    }

    /** The 24/7 tab's play button plays the channel's stream, which the server hands a subscriber. */
    @Test
    public void theChannelTabsPlayButtonPlaysTheChannel() throws Exception {
        Fragment tab = tab("Live Channel");
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(60000, 100));
        waitFor(() -> tab.getChildFragmentManager().findFragmentById(R.id.channel_bottom_container) != null);
        tab.getView().findViewById(R.id.play_channel).performClick();
        com.garlavo.media.control.VideoView video = tab.getView().findViewById(R.id.video_view);
        Screens.createSurface((android.view.SurfaceView) video.getChildAt(0));
        waitFor(video::isPlaying);
        assertTrue(video.getMediaRequest().getUrl(), video.getMediaRequest().getUrl().startsWith(subscriber.getBaseUrl() + "/media/501/"));
    }

    /** A collection made on the latest tab from its options opens its page, listing the programs that match. */
    @Test
    public void aCollectionMadeOnTheLatestTabListsItsPrograms() throws Exception {
        Fragment latest = tab("The Latest");
        RecyclerView list = latest.getView().findViewById(R.id.main_content);
        int last = list.getAdapter().getItemCount() - 1;
        list.scrollToPosition(last);
        idle(500);
        list.findViewHolderForAdapterPosition(last).itemView.findViewById(R.id.create_a_collection_option).performClick();
        Activity collection = next(com.garlavo.smartphone.ufc.android.ui.activity.impl.FightPassCustomCollectionActivity.class);
        RecyclerView programs = collection.findViewById(R.id.content_list);
        TextView count = collection.findViewById(R.id.program_counts);
        waitFor(() -> count.getText().length() > 0);
        // the options left at their defaults (any length, everything, all types): every program
        assertEquals("All: Everything, Any", ((TextView) collection.findViewById(R.id.expanded_title)).getText().toString());
        assertEquals("10 programs", count.getText().toString());
        // the programs, then the collection's form to make another
        assertEquals(10 + 2, programs.getAdapter().getItemCount());
    }

    /**
     * A sub-category tab is its playlist; a program opened from it goes into the viewer's queue and
     * favourites from its detail page, and the my-videos tabs list it.
     */
    @Test
    public void aPlaylistProgramQueuedAndFavouredShowsInMyVideos() throws Exception {
        ViewPager pager = master();
        Fragment tab = select(pager, "Road Stories");
        assertTrue("tab " + tab, tab instanceof FightPassPlaylistFragment);
        RecyclerView list = tab.getView().findViewById(R.id.content_list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);

        // a program of the playlist, put in the queue and the favourites from its detail page
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Activity detail = next(com.garlavo.smartphone.ufc.android.ui.activity.impl.ProgramDetailVideoActivity.class);
        waitFor(() -> detail.findViewById(R.id.menu_item_event_detail_watch_list) != null);
        detail.findViewById(R.id.menu_item_event_detail_watch_list).performClick();
        detail.findViewById(R.id.menu_item_event_detail_favorite).performClick();
        // the service has taken both, as the app records
        String id = ((NLSProgram) detail.getIntent().getSerializableExtra("com.garlavo.intent.extra.EXTRA_KEY_DETAIL_SIMPLE_PROGRAM")).getId();
        waitFor(() -> PersonalizationManager.getDefault().isInQueue(id) && PersonalizationManager.getDefault().isFavorite(id));
        for (String title : new String[]{"My Queue", "Favorites"}) {
            RecyclerView mine = select(pager, title).getView().findViewById(R.id.content_list);
            waitFor(() -> mine.getAdapter() != null && mine.getAdapter().getItemCount() == 1);
        }
    }

    /** A playlist tab lists its programs again when the pager brings the page back. */
    @Test
    public void aPlaylistTabListsItsProgramsAgainWhenThePagerBringsItBack() throws Exception {
        ViewPager pager = master();
        Fragment tab = select(pager, "Road Stories");
        RecyclerView first = tab.getView().findViewById(R.id.content_list);
        waitFor(() -> first.getAdapter() != null && first.getAdapter().getItemCount() == 2);
        leaveAndComeBack(pager, "Road Stories");
        RecyclerView list = tab.getView().findViewById(R.id.content_list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
    }

    /** Moves to a tab far enough away that the pager drops the titled tab's view, then selects that tab again. */
    private static void leaveAndComeBack(ViewPager pager, String title) throws Exception {
        Fragment away = ((DefaultFragmentPagerAdapter<?>) pager.getAdapter()).getFragment(pager.getCurrentItem());
        pager.setCurrentItem(pager.getCurrentItem() >= 2 ? 0 : pager.getAdapter().getCount() - 1, false);
        waitFor(() -> away.getView() == null);
        select(pager, title);
    }

    /** Opens the section's tab with the title, signed in as a subscriber. */
    private Fragment tab(String title) throws Exception {
        return select(master(), title);
    }

    /** The section's pager, signed in on the stand-in whose viewer has a running subscription. */
    private ViewPager master() throws Exception {
        subscriber = LaunchedStandInTest.subscriberBackend();
        MainActivity main = mainScreen(subscriber);
        signIn();
        Fragment master = shownBy(openPass(main));
        assertTrue("shows " + master, master instanceof FightPassMasterFragment);
        return master.getView().findViewById(R.id.fight_pass_master_view_pager);
    }

    private static Fragment select(ViewPager pager, String title) throws Exception {
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            if (title.equals(String.valueOf(pager.getAdapter().getPageTitle(i)))) {
                pager.setCurrentItem(i);
                Fragment tab = ((DefaultFragmentPagerAdapter<?>) pager.getAdapter()).getFragment(i);
                waitFor(() -> tab.getView() != null);
                return tab;
            }
        }
        throw new AssertionError("no tab " + title);
    }

    private static Fragment shownBy(Fragment gate) {
        return gate.getChildFragmentManager().findFragmentById(R.id.content_frame);
    }

    public static MainActivity mainScreen(BackendStandIn backend) throws Exception {
        NLConfigurations.putCustomParam("dynamic_configuration_feed", backend.getBaseUrl() + "/config/app.json");
        MainActivity main = startMain();
        idle(1000);
        return main;
    }

    /** Clicks the bottom bar's Pass item; returns the gate fragment it shows. */
    public static Fragment openPass(FragmentActivity main) throws Exception {
        ViewGroup bar = main.findViewById(R.id.main_bottom_bar_container);
        for (int i = 0; i < bar.getChildCount(); i++) {
            if ("Pass".equals(((TextView) bar.getChildAt(i)).getText().toString())) {
                bar.getChildAt(i).performClick();
            }
        }
        // until the gate shows its page filled: the free videos under the gate page, or the section's latest rows
        waitFor(() -> rows(gate(main), R.id.recyclerview_promo) > 2 || rows(gate(main), R.id.main_content) > 0);
        return gate(main);
    }

    private static Fragment gate(FragmentActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof FightPassHolyMasterFragment && f.isVisible()) {
                return f;
            }
        }
        return null;
    }

    /** The rows laid out in the list with the id on the page the gate shows, 0 without one. */
    private static int rows(Fragment gate, int list) {
        View page = gate == null || shownBy(gate) == null ? null : shownBy(gate).getView();
        View found = page == null ? null : page.findViewById(list);
        return found == null ? 0 : ((ViewGroup) found).getChildCount();
    }
}
