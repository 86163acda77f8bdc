/*
 * Gathers compile-time constants in one singleton: string keys, three integer category codes and
 * two numeric size limits.
 */
package com.obrerix.history

object Helper {
    const val APP_PREFERENCES = "mysettings"
    const val PREF_TEXT_SIZE = "pref_text_size"
    const val MAX_LETTER_SIZE = 16000
    /**
     * 1048576 is 1024 × 1024; the L suffix makes it a Long, so byte arithmetic with it stays out
     * of Int range.
     */
    const val ONE_MEGABYTE = 1048576L
    const val CATEGORY = "category"
    const val COLUMN_INDEX = "column_index"
    /**
     * These three codes, 1 to 3, must stay distinct.
     */
    const val RUS_HISTORY = 1
    const val WORLD_HISTORY = 2
    const val PERSON_HISTORY = 3
    const val IS_FIRST_LAUNCH = "isFirstLaunch"
    const val IS_DATA_CAN_CHANGE = "isDataCanChange"
    const val SAVED_RUS_ITEM_ID = "saved_rus_item_id"
    const val SAVED_WORLD_ITEM_ID = "saved_world_item_id"
    const val SAVED_PERSON_ITEM_ID = "saved_person_item_id"
    const val IS_TO_SAVE_POSITION = "is_to_save_position"
    const val IS_LIGHT_THEME = "is_light_theme"
    const val IS_FAST_SCROLL_ON = "is_fast_scroll_on"
    const val PREMIUM_MODE = "premium_mode"
    const val instaLink = "https://instagram.com/example_profile"
}
