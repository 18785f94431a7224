/*
 * Converts fetched programs and categories into fight pass list entries, and reads resume state
 * back from those entries. buildCategoryItems makes one card per source element.
 * buildLiveEventItems lays out three kinds of rows: filtered rows typed 1 first, then one row
 * typed 3 with no program, then a row typed 2 for every program. The watched-position helpers
 * parse the stored position text each time they are called.
 */
package com.garlavo.smartphone.ufc.android.tv.util

import android.text.TextUtils
import com.garlavo.engine.application.manager.ConfigurationManager
import com.garlavo.services.bean.NLSCategory
import com.garlavo.services.bean.NLSProgram
import com.garlavo.smartphone.ufc.android.bean.fightpass.BaseFightPassItem
import com.garlavo.smartphone.ufc.android.bean.fightpass.FightPassCategoryItem
import com.garlavo.smartphone.ufc.android.bean.fightpass.FightPassLiveEventItem
import com.garlavo.smartphone.ufc.android.util.CoreProgramUtil
import com.garlavo.smartphone.ufc.android.util.DateUtil
import com.garlavo.toolkit.util.ParseUtil

object TVFightPassUtil {

   fun buildCategoryItems(source: List<*>, headerName: String?, parentGroupId: String?): ArrayList<FightPassCategoryItem> {
      val items = ArrayList<FightPassCategoryItem>()
      // Output size always equals input size: an element that is neither an NLSProgram nor an
      // NLSCategory still adds an item, with none of the fields below set.
      for (i in 0 until source.size) {
         val item = FightPassCategoryItem()
         if (source[i] is NLSProgram) {
            val program = source[i] as NLSProgram
            item.itemViewType = 1
            // parentGroupId and headerName are only assigned when non-empty; otherwise the item
            // keeps its own defaults.
            if (!TextUtils.isEmpty(parentGroupId)) {
               item.parentGroupId = parentGroupId
            }
            if (!TextUtils.isEmpty(headerName)) {
               item.headerName = headerName
            }
            item.title = program.name
            item.subTitle = program.programCode
            // Converts the release date text from a timestamp pattern with milliseconds to a
            // month-name display pattern.
            item.ternaryTitle = DateUtil.convertDateString(program.releaseDate, "yyyy-MM-dd'T'HH:mm:ss.SSS", "MMM d, yyyy")
            item.setImage(program.image)
            item.originalItem = program
         } else if (source[i] is NLSCategory) {
            val category = source[i] as NLSCategory
            item.itemViewType = 1
            if (!TextUtils.isEmpty(parentGroupId)) {
               item.parentGroupId = parentGroupId
            }
            if (!TextUtils.isEmpty(headerName)) {
               item.headerName = headerName
            }
            item.title = category.name
            item.subTitle = category.description
            item.originalItem = category
         }
         items.add(item)
      }
      return items
   }

   fun buildLiveEventItems(source: List<NLSProgram>) : ArrayList<FightPassLiveEventItem> {
      // Only the text "true", in any letter case, turns on the extra event-id filter.
      val filterNonUFCEventsOnFightPass = ConfigurationManager.NLConfigurations.getParam("filterNonUFCEventsOnFightPass").toBoolean()
      val items = ArrayList<FightPassLiveEventItem>()
      for (program in source) {
         // A program enters the first section only when hasNoMainProgramId is true and, with the
         // flag on, only when hasNoEventId is also false. E.g. two programs, one of them passing,
         // give rows typed [1, 3, 2, 2]; an empty source gives just the row typed 3.
         if (!CoreProgramUtil.hasNoMainProgramId(program) || (filterNonUFCEventsOnFightPass && CoreProgramUtil.hasNoEventId(program))) {
             continue
         }
         val item = FightPassLiveEventItem()
         item.dataType = 1
         item.nlsProgram = program
         items.add(item)
      }
      val item = FightPassLiveEventItem()
      item.dataType = 3
      items.add(item)

      // This section repeats every program from source without filtering, so a program that passed
      // the filter appears twice.
      for (program in source) {
         val item = FightPassLiveEventItem()
         item.dataType = 2
         item.nlsProgram = program
         items.add(item)
      }
      return items
   }
   @JvmStatic
   fun getResumePosition(item: BaseFightPassItem): Int {
      // 0 is the fallback handed to ParseUtil, so a position that cannot be parsed resumes from
      // the start.
      return ParseUtil.parseInt(item.lastWatchedPosition, 0)
   }

   @JvmStatic
   fun hasWatchedPosition(item: BaseFightPassItem): Boolean {
      // With the -1 fallback, unparsable text reports false, as does a position of 0; a null
      // originalItem also gives false, even when a position is stored.
      return item.originalItem != null && ParseUtil.parseInt(item.lastWatchedPosition, -1) > 0
   }

}
