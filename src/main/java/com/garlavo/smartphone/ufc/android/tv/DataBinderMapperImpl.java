/*
 * Turns a layout resource id and an inflated root view into the matching generated binding object,
 * for the 36 layouts listed here. Each layout id is first mapped to a local number from 1 to 36 in
 * layoutIds. getDataBinder switches on that number and builds the binding class only if the root
 * view's tag equals the expected "layout/<name>_0" string. getLayoutId goes the other way, from a
 * tag string to a layout id, and convertBrIdToString turns a binding variable id into its name.
 * The local numbers, the case labels and the tag strings must be kept in step across the static
 * table, the switch and InnerLayoutIdLookup.
 */
package com.garlavo.smartphone.ufc.android.tv;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import com.garlavo.smartphone.ufc.android.tv.databinding.FragmentStatsBindingImpl;
import com.garlavo.smartphone.ufc.android.tv.databinding.ItemAccountHistoryListBindingImpl;
import com.garlavo.smartphone.ufc.android.tv.databinding.ItemCategoryDropDownBindingImpl;
import com.garlavo.smartphone.ufc.android.tv.databinding.ItemCommonDropDownBindingImpl;
import com.garlavo.smartphone.ufc.android.tv.databinding.ItemCommonFighterBindingImpl;
import com.garlavo.smartphone.ufc.android.tv.databinding.ItemDetailCategoryVideosBindingImpl;
import com.garlavo.smartphone.ufc.android.tv.databinding.ItemFightLibraryReplayBindingImpl;
import com.garlavo.smartphone.ufc.android.tv.databinding.ItemFightLibraryReplayViewAllBindingImpl;
import com.garlavo.smartphone.ufc.android.tv.databinding.ItemFightLiveEventMonBindingImpl;
import com.garlavo.smartphone.ufc.android.tv.databinding.ItemFightPassEventHeadBindingImpl;
import com.garlavo.smartphone.ufc.android.tv.databinding.ItemFightPassEventNormalBindingImpl;
import com.garlavo.smartphone.ufc.android.tv.databinding.ItemFightPassFighterBindingImpl;
import com.garlavo.smartphone.ufc.android.tv.databinding.ItemFightPassNormalBindingImpl;
import com.garlavo.smartphone.ufc.android.tv.databinding.ItemFightPassNormalViewAllBindingImpl;
import com.garlavo.smartphone.ufc.android.tv.databinding.ItemFighterBindingImpl;
import com.garlavo.smartphone.ufc.android.tv.databinding.ItemFighterViewAllBindingImpl;
import com.garlavo.smartphone.ufc.android.tv.databinding.ItemFightersWeightClassDropDownBindingImpl;
import com.garlavo.smartphone.ufc.android.tv.databinding.ItemFilterCategoriesBindingImpl;
import com.garlavo.smartphone.ufc.android.tv.databinding.ItemFilterSubcategoriesBindingImpl;
import com.garlavo.smartphone.ufc.android.tv.databinding.ItemFilterSubcategoriesTitleBindingImpl;
import com.garlavo.smartphone.ufc.android.tv.databinding.ItemPackageBindingImpl;
import com.garlavo.smartphone.ufc.android.tv.databinding.ItemPlayerLiveStatsBindingImpl;
import com.garlavo.smartphone.ufc.android.tv.databinding.ItemPlayerVideoCameraBindingImpl;
import com.garlavo.smartphone.ufc.android.tv.databinding.ItemPlayerVideoFightCardBindingImpl;
import com.garlavo.smartphone.ufc.android.tv.databinding.ItemPlayerVideoFightCardTitleBindingImpl;
import com.garlavo.smartphone.ufc.android.tv.databinding.ItemScheduleBindingImpl;
import com.garlavo.smartphone.ufc.android.tv.databinding.ItemScheduleMoreBindingImpl;
import com.garlavo.smartphone.ufc.android.tv.databinding.ItemSearchEventProgramBindingImpl;
import com.garlavo.smartphone.ufc.android.tv.databinding.ItemSearchFighterBindingImpl;
import com.garlavo.smartphone.ufc.android.tv.databinding.ItemSearchProgramBindingImpl;
import com.garlavo.smartphone.ufc.android.tv.databinding.ItemSettingsBindingImpl;
import com.garlavo.smartphone.ufc.android.tv.databinding.ItemSettingsPrefenceBindingImpl;
import com.garlavo.smartphone.ufc.android.tv.databinding.ItemVideoBindingImpl;
import com.garlavo.smartphone.ufc.android.tv.databinding.ItemViewAllBoutsBindingImpl;
import com.garlavo.smartphone.ufc.android.tv.databinding.ItemViewAllEventsBindingImpl;
import com.garlavo.smartphone.ufc.android.tv.databinding.LayoutStatsTableBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Handles only this module's layouts; collectDependencies names one further mapper, taken from the
 * data binding library's base adapters.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

  /**
   * Keys are R.layout ids and values are the local numbers used as switch labels; the initial
   * capacity of 36 matches the 36 entries put below. SparseIntArray.get returns 0 for a missing
   * key, so numbering starts at 1 and 0 can mean "not one of this module's layouts".
   */
  private static final SparseIntArray layoutIds = new SparseIntArray(36);

  static {
    // Example: R.layout.fragment_stats maps to 1, which selects case 1 in getDataBinder; with the
    // tag "layout/fragment_stats_0" that case yields a FragmentStatsBindingImpl.
    layoutIds.put(R.layout.fragment_stats, 1);
    layoutIds.put(R.layout.item_account_history_list, 2);
    layoutIds.put(R.layout.item_category_drop_down, 3);
    layoutIds.put(R.layout.item_common_drop_down, 4);
    layoutIds.put(R.layout.item_common_fighter, 5);
    layoutIds.put(R.layout.item_detail_category_videos, 6);
    layoutIds.put(R.layout.item_fight_library_replay, 7);
    layoutIds.put(R.layout.item_fight_library_replay_view_all, 8);
    layoutIds.put(R.layout.item_fight_live_event_mon, 9);
    layoutIds.put(R.layout.item_fight_pass_event_head, 10);
    layoutIds.put(R.layout.item_fight_pass_event_normal, 11);
    layoutIds.put(R.layout.item_fight_pass_fighter, 12);
    layoutIds.put(R.layout.item_fight_pass_normal, 13);
    layoutIds.put(R.layout.item_fight_pass_normal_view_all, 14);
    layoutIds.put(R.layout.item_fighter, 15);
    layoutIds.put(R.layout.item_fighter_view_all, 16);
    layoutIds.put(R.layout.item_fighters_weight_class_drop_down, 17);
    layoutIds.put(R.layout.item_filter_categories, 18);
    layoutIds.put(R.layout.item_filter_subcategories, 19);
    layoutIds.put(R.layout.item_filter_subcategories_title, 20);
    layoutIds.put(R.layout.item_package, 21);
    layoutIds.put(R.layout.item_player_live_stats, 22);
    layoutIds.put(R.layout.item_player_video_camera, 23);
    layoutIds.put(R.layout.item_player_video_fight_card, 24);
    layoutIds.put(R.layout.item_player_video_fight_card_title, 25);
    layoutIds.put(R.layout.item_schedule, 26);
    layoutIds.put(R.layout.item_schedule_more, 27);
    layoutIds.put(R.layout.item_search_event_program, 28);
    layoutIds.put(R.layout.item_search_fighter, 29);
    layoutIds.put(R.layout.item_search_program, 30);
    layoutIds.put(R.layout.item_settings, 31);
    layoutIds.put(R.layout.item_settings_prefence, 32);
    layoutIds.put(R.layout.item_video, 33);
    layoutIds.put(R.layout.item_view_all_bouts, 34);
    layoutIds.put(R.layout.item_view_all_events, 35);
    // Last entry. A new layout needs the next number (37), a matching case in getDataBinder and a
    // tag entry in InnerLayoutIdLookup. Without the table entry or the case, getDataBinder returns
    // null; without the tag entry, getLayoutId returns 0.
    layoutIds.put(R.layout.layout_stats_table, 36);
  }

  /**
   * Returns the binding for a single root view inflated from layoutId, or null when layoutId is
   * not in layoutIds. For a known layout it throws RuntimeException if the view has no tag, and
   * IllegalArgumentException if the tag differs from that layout's expected string.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // An unknown id yields 0 here, which skips the whole block and reaches the null return at the
    // end.
    int localizedLayoutId = layoutIds.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is read only for known layouts, so an unknown layoutId returns null without
      // calling anything on the view.
      final Object tag = view.getTag();
      // A tagless root view is rejected before the switch, so every case below can assume a
      // non-null tag for its equals check.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // The values in layoutIds are exactly 1 to 36, so every number that reaches this switch has
      // a case, and each case either returns or throws.
      switch(localizedLayoutId) {
        case  1: {
          // The comparison is exact string equality; any other text, including another layout's
          // tag, fails and drops to the throw below.
          if ("layout/fragment_stats_0".equals(tag)) {
            return new FragmentStatsBindingImpl(component, view);
          }
          // Example: layoutId R.layout.fragment_stats with a view tagged "layout/item_fighter_0"
          // selects case 1 and ends here. The message includes the received tag.
          throw new IllegalArgumentException("The tag for fragment_stats is invalid. Received: " + tag);
        }
        case  2: {
          if ("layout/item_account_history_list_0".equals(tag)) {
            return new ItemAccountHistoryListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_account_history_list is invalid. Received: " + tag);
        }
        case  3: {
          if ("layout/item_category_drop_down_0".equals(tag)) {
            return new ItemCategoryDropDownBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_category_drop_down is invalid. Received: " + tag);
        }
        case  4: {
          if ("layout/item_common_drop_down_0".equals(tag)) {
            return new ItemCommonDropDownBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_common_drop_down is invalid. Received: " + tag);
        }
        case  5: {
          if ("layout/item_common_fighter_0".equals(tag)) {
            return new ItemCommonFighterBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_common_fighter is invalid. Received: " + tag);
        }
        case  6: {
          if ("layout/item_detail_category_videos_0".equals(tag)) {
            return new ItemDetailCategoryVideosBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_detail_category_videos is invalid. Received: " + tag);
        }
        case  7: {
          if ("layout/item_fight_library_replay_0".equals(tag)) {
            return new ItemFightLibraryReplayBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_fight_library_replay is invalid. Received: " + tag);
        }
        case  8: {
          if ("layout/item_fight_library_replay_view_all_0".equals(tag)) {
            return new ItemFightLibraryReplayViewAllBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_fight_library_replay_view_all is invalid. Received: " + tag);
        }
        case  9: {
          if ("layout/item_fight_live_event_mon_0".equals(tag)) {
            return new ItemFightLiveEventMonBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_fight_live_event_mon is invalid. Received: " + tag);
        }
        case  10: {
          if ("layout/item_fight_pass_event_head_0".equals(tag)) {
            return new ItemFightPassEventHeadBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_fight_pass_event_head is invalid. Received: " + tag);
        }
        case  11: {
          if ("layout/item_fight_pass_event_normal_0".equals(tag)) {
            return new ItemFightPassEventNormalBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_fight_pass_event_normal is invalid. Received: " + tag);
        }
        case  12: {
          if ("layout/item_fight_pass_fighter_0".equals(tag)) {
            return new ItemFightPassFighterBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_fight_pass_fighter is invalid. Received: " + tag);
        }
        case  13: {
          if ("layout/item_fight_pass_normal_0".equals(tag)) {
            return new ItemFightPassNormalBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_fight_pass_normal is invalid. Received: " + tag);
        }
        case  14: {
          if ("layout/item_fight_pass_normal_view_all_0".equals(tag)) {
            return new ItemFightPassNormalViewAllBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_fight_pass_normal_view_all is invalid. Received: " + tag);
        }
        case  15: {
          if ("layout/item_fighter_0".equals(tag)) {
            // Trace: R.layout.item_fighter maps to 15, so control reaches this case; the tag
            // "layout/item_fighter_0" passes, and ItemFighterBindingImpl is built from the
            // component and the view.
            return new ItemFighterBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_fighter is invalid. Received: " + tag);
        }
        case  16: {
          if ("layout/item_fighter_view_all_0".equals(tag)) {
            return new ItemFighterViewAllBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_fighter_view_all is invalid. Received: " + tag);
        }
        case  17: {
          if ("layout/item_fighters_weight_class_drop_down_0".equals(tag)) {
            return new ItemFightersWeightClassDropDownBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_fighters_weight_class_drop_down is invalid. Received: " + tag);
        }
        case  18: {
          if ("layout/item_filter_categories_0".equals(tag)) {
            return new ItemFilterCategoriesBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_filter_categories is invalid. Received: " + tag);
        }
        case  19: {
          if ("layout/item_filter_subcategories_0".equals(tag)) {
            return new ItemFilterSubcategoriesBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_filter_subcategories is invalid. Received: " + tag);
        }
        case  20: {
          if ("layout/item_filter_subcategories_title_0".equals(tag)) {
            return new ItemFilterSubcategoriesTitleBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_filter_subcategories_title is invalid. Received: " + tag);
        }
        case  21: {
          if ("layout/item_package_0".equals(tag)) {
            return new ItemPackageBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_package is invalid. Received: " + tag);
        }
        case  22: {
          if ("layout/item_player_live_stats_0".equals(tag)) {
            return new ItemPlayerLiveStatsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_player_live_stats is invalid. Received: " + tag);
        }
        case  23: {
          if ("layout/item_player_video_camera_0".equals(tag)) {
            return new ItemPlayerVideoCameraBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_player_video_camera is invalid. Received: " + tag);
        }
        case  24: {
          if ("layout/item_player_video_fight_card_0".equals(tag)) {
            return new ItemPlayerVideoFightCardBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_player_video_fight_card is invalid. Received: " + tag);
        }
        case  25: {
          if ("layout/item_player_video_fight_card_title_0".equals(tag)) {
            return new ItemPlayerVideoFightCardTitleBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_player_video_fight_card_title is invalid. Received: " + tag);
        }
        case  26: {
          if ("layout/item_schedule_0".equals(tag)) {
            return new ItemScheduleBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_schedule is invalid. Received: " + tag);
        }
        case  27: {
          if ("layout/item_schedule_more_0".equals(tag)) {
            return new ItemScheduleMoreBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_schedule_more is invalid. Received: " + tag);
        }
        case  28: {
          if ("layout/item_search_event_program_0".equals(tag)) {
            return new ItemSearchEventProgramBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_search_event_program is invalid. Received: " + tag);
        }
        case  29: {
          if ("layout/item_search_fighter_0".equals(tag)) {
            return new ItemSearchFighterBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_search_fighter is invalid. Received: " + tag);
        }
        case  30: {
          if ("layout/item_search_program_0".equals(tag)) {
            return new ItemSearchProgramBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_search_program is invalid. Received: " + tag);
        }
        case  31: {
          if ("layout/item_settings_0".equals(tag)) {
            return new ItemSettingsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_settings is invalid. Received: " + tag);
        }
        case  32: {
          if ("layout/item_settings_prefence_0".equals(tag)) {
            return new ItemSettingsPrefenceBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_settings_prefence is invalid. Received: " + tag);
        }
        case  33: {
          if ("layout/item_video_0".equals(tag)) {
            return new ItemVideoBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_video is invalid. Received: " + tag);
        }
        case  34: {
          if ("layout/item_view_all_bouts_0".equals(tag)) {
            return new ItemViewAllBoutsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_view_all_bouts is invalid. Received: " + tag);
        }
        case  35: {
          if ("layout/item_view_all_events_0".equals(tag)) {
            return new ItemViewAllEventsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_view_all_events is invalid. Received: " + tag);
        }
        // Case 36 is the highest number in layoutIds; a case for a new layout must match the
        // number it is given there.
        case  36: {
          if ("layout/layout_stats_table_0".equals(tag)) {
            return new LayoutStatsTableBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_stats_table is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when layoutId is not in layoutIds, because each case above returns a binding or
    // throws.
    return null;
  }

  /**
   * Overload for a binding built over several root views. Its switch has no cases, so for any of
   * the 36 layouts with a tagged first view it returns null, the same as for an unknown id.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns null before any lookup, so indexing views[0] below cannot go
    // out of bounds.
    if(views == null || views.length == 0) {
      return null;
    }
    // Same lookup as the single-view overload: an id that is not in layoutIds gives 0 and skips
    // straight to returning null.
    int localizedLayoutId = layoutIds.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is checked; the other views in the array are not inspected here.
      final Object tag = views[0].getTag();
      if(tag == null) {
        // Even though no binding is built afterwards, a known layout whose first view has no tag
        // still throws here rather than returning null.
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
      }
    }
    // Also reached after the empty switch for every known layout, so this overload never returns a
    // binding.
    return null;
  }

  /**
   * Reverse lookup from a root view's tag to its R.layout id. A null tag, or a tag that is not in
   * the table, gives 0.
   */
  @Override
  public int getLayoutId(String tag) {
    // The null check runs first, so a null tag returns 0 without loading InnerLayoutIdLookup.
    if (tag == null) {
      return 0;
    }
    // This first access to InnerLayoutIdLookup triggers its static initializer, so the map is
    // built lazily on the first non-null tag. Example: "layout/item_video_0" gives
    // R.layout.item_video, while "layout/item_video_1" finds nothing, so the method returns 0
    // instead of unboxing null.
    Integer tmpVal = InnerLayoutIdLookup.layoutIdsByTag.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Maps a binding variable id to its name through InnerBrLookup. SparseArray.get returns null for
   * an id that was never put, so 5 gives "fighter" but 8 gives null, and callers must allow for
   * null.
   */
  @Override
  public String convertBrIdToString(int localizedId) {
    String tmpVal = InnerBrLookup.bindingVariableNames.get(localizedId);
    return tmpVal;
  }

  /**
   * Builds a new one-element list on each call, holding a fresh mapper instance from the library's
   * base adapters; the initial capacity of 1 matches that single entry.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // Fully qualified because this class has the same simple name, DataBinderMapperImpl; the
    // import-free name keeps the two apart.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Nested holder, so the variable-name table is built only when convertBrIdToString first touches
   * it.
   */
  private static class InnerBrLookup {
    /**
     * Keys run from 0 to 7 with no gaps; any id outside that range has no name.
     */
    static final SparseArray<String> bindingVariableNames = new SparseArray<String>(9);

    static {
      bindingVariableNames.put(0, "_all");
      // Ids 1 to 7 are the named variables; convertBrIdToString returns these strings unchanged,
      // for example 1 gives "uiData".
      bindingVariableNames.put(1, "uiData");
      bindingVariableNames.put(2, "data");
      bindingVariableNames.put(3, "isShowResult");
      bindingVariableNames.put(4, "listener");
      bindingVariableNames.put(5, "fighter");
      bindingVariableNames.put(6, "program");
      bindingVariableNames.put(7, "fightCard");
    }
  }

  /**
   * Nested holder for the tag-to-layout table; Java initializes it on its first use from
   * getLayoutId, not when the outer class loads.
   */
  private static class InnerLayoutIdLookup {
    /**
     * Each key is the exact tag string that getDataBinder compares against for the same layout, so
     * the two must be edited together. The initial capacity of 36 matches the entry count.
     */
    static final HashMap<String, Integer> layoutIdsByTag = new HashMap<String, Integer>(36);

    static {
      // Example: the tag "layout/fragment_stats_0" maps back to R.layout.fragment_stats, which
      // layoutIds in turn maps to 1.
      layoutIdsByTag.put("layout/fragment_stats_0", R.layout.fragment_stats);
      layoutIdsByTag.put("layout/item_account_history_list_0", R.layout.item_account_history_list);
      layoutIdsByTag.put("layout/item_category_drop_down_0", R.layout.item_category_drop_down);
      layoutIdsByTag.put("layout/item_common_drop_down_0", R.layout.item_common_drop_down);
      layoutIdsByTag.put("layout/item_common_fighter_0", R.layout.item_common_fighter);
      layoutIdsByTag.put("layout/item_detail_category_videos_0", R.layout.item_detail_category_videos);
      layoutIdsByTag.put("layout/item_fight_library_replay_0", R.layout.item_fight_library_replay);
      layoutIdsByTag.put("layout/item_fight_library_replay_view_all_0", R.layout.item_fight_library_replay_view_all);
      layoutIdsByTag.put("layout/item_fight_live_event_mon_0", R.layout.item_fight_live_event_mon);
      layoutIdsByTag.put("layout/item_fight_pass_event_head_0", R.layout.item_fight_pass_event_head);
      layoutIdsByTag.put("layout/item_fight_pass_event_normal_0", R.layout.item_fight_pass_event_normal);
      layoutIdsByTag.put("layout/item_fight_pass_fighter_0", R.layout.item_fight_pass_fighter);
      layoutIdsByTag.put("layout/item_fight_pass_normal_0", R.layout.item_fight_pass_normal);
      layoutIdsByTag.put("layout/item_fight_pass_normal_view_all_0", R.layout.item_fight_pass_normal_view_all);
      layoutIdsByTag.put("layout/item_fighter_0", R.layout.item_fighter);
      layoutIdsByTag.put("layout/item_fighter_view_all_0", R.layout.item_fighter_view_all);
      layoutIdsByTag.put("layout/item_fighters_weight_class_drop_down_0", R.layout.item_fighters_weight_class_drop_down);
      layoutIdsByTag.put("layout/item_filter_categories_0", R.layout.item_filter_categories);
      layoutIdsByTag.put("layout/item_filter_subcategories_0", R.layout.item_filter_subcategories);
      layoutIdsByTag.put("layout/item_filter_subcategories_title_0", R.layout.item_filter_subcategories_title);
      layoutIdsByTag.put("layout/item_package_0", R.layout.item_package);
      layoutIdsByTag.put("layout/item_player_live_stats_0", R.layout.item_player_live_stats);
      layoutIdsByTag.put("layout/item_player_video_camera_0", R.layout.item_player_video_camera);
      layoutIdsByTag.put("layout/item_player_video_fight_card_0", R.layout.item_player_video_fight_card);
      layoutIdsByTag.put("layout/item_player_video_fight_card_title_0", R.layout.item_player_video_fight_card_title);
      layoutIdsByTag.put("layout/item_schedule_0", R.layout.item_schedule);
      layoutIdsByTag.put("layout/item_schedule_more_0", R.layout.item_schedule_more);
      layoutIdsByTag.put("layout/item_search_event_program_0", R.layout.item_search_event_program);
      layoutIdsByTag.put("layout/item_search_fighter_0", R.layout.item_search_fighter);
      layoutIdsByTag.put("layout/item_search_program_0", R.layout.item_search_program);
      layoutIdsByTag.put("layout/item_settings_0", R.layout.item_settings);
      layoutIdsByTag.put("layout/item_settings_prefence_0", R.layout.item_settings_prefence);
      layoutIdsByTag.put("layout/item_video_0", R.layout.item_video);
      layoutIdsByTag.put("layout/item_view_all_bouts_0", R.layout.item_view_all_bouts);
      layoutIdsByTag.put("layout/item_view_all_events_0", R.layout.item_view_all_events);
      layoutIdsByTag.put("layout/layout_stats_table_0", R.layout.layout_stats_table);
    }
  }
}
