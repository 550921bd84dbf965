/*
 * Maps a topic category number to its title background, item background, suspension icon and
 * countdown colour. Four parallel arrays are indexed by one shared bounds check.
 */
package com.brirevan.operation.module.topic.helper;

import com.brirevan.vlog.business.operation.R;

/**
 * Picks the resources that give each topic category its own colours. An unknown category gets
 * those of category 0.
 */
public class TopicCategoryResHelper {

    /**
     * The four arrays run in parallel and must keep the same length, because index checks bounds
     * against TITLE_BG alone.
     */
    private static final int[] TITLE_BG = {R.drawable.bg_topic_title_0, R.drawable.bg_topic_title_1,
            R.drawable.bg_topic_title_2};
    private static final int[] ITEM_BG = {R.drawable.bg_topic_item_0, R.drawable.bg_topic_item_1,
            R.drawable.bg_topic_item_2};
    private static final int[] ITEM_SUSPENSION = {R.drawable.ic_topic_suspension_0,
            R.drawable.ic_topic_suspension_1, R.drawable.ic_topic_suspension_2};
    /**
     * Holds colour resource ids, not colour values, so callers still resolve them.
     */
    private static final int[] COUNT_DOWN_TEXT_COLOR = {R.color.color_ff9500, R.color.topic_category_1,
            R.color.topic_category_2};

    public static int getTitleBgRes(int topicCategory) {
        return TITLE_BG[index(topicCategory)];
    }

    public static int getItemBgRes(int topicCategory) {
        return ITEM_BG[index(topicCategory)];
    }

    public static int getItemSuspensionRes(int topicCategory) {
        return ITEM_SUSPENSION[index(topicCategory)];
    }

    public static int getCountDownTextColorId(int topicCategory) {
        return COUNT_DOWN_TEXT_COLOR[index(topicCategory)];
    }

    /**
     * Categories outside 0 to 2 fall back to 0: index(5) and index(-1) both give 0, so
     * getItemBgRes(5) returns bg_topic_item_0.
     */
    private static int index(int topicCategory) {
        return topicCategory >= 0 && topicCategory < TITLE_BG.length ? topicCategory : 0;
    }
}
