/*
 * Holds the queue's items, the current item index and an optional shuffle order that maps shuffled
 * positions to item indices. itemCount follows the list size after each change, and updateShuffle
 * rebuilds the order from the controller's timeline, which resolveIndex and getMappedIndex
 * translate in each direction.
 */
package app.media.controller;

import app.util.CollectionUtil;

import androidx.media3.common.Player;
import androidx.media3.common.Timeline;
import androidx.media3.session.MediaController;

import java.util.ArrayList;
import java.util.List;

public class PlaybackQueue {
    public int itemCount = 0;
    public int currentIndex = 0;

    private final ArrayList items;
    private ArrayList shuffleOrder;

    public PlaybackQueue() {
        items = new ArrayList();
    }

    public PlaybackQueue(int initialItem, List items) {
        currentIndex = initialItem;
        itemCount = items == null ? 0 : items.size();
        // An out-of-range start falls back to the first item; e.g. initialItem 5 with three items
        // gives 0.
        if (currentIndex < 0 || currentIndex >= itemCount)
            currentIndex = 0;
        this.items = new ArrayList();
        if (items != null)
            this.items.addAll(items);
    }

    public void insertItems(int offset, List newItems) {
        items.addAll(offset, newItems);
        itemCount = items.size();
    }
    public void addItems(List newItems) {
        items.addAll(newItems);
        itemCount = items.size();
    }

    private boolean isBeforeCount(Integer i) {
        return i < itemCount;
    }

    public void removeItems(List removeItems) {
        // removeAll drops every element equal to any listed item.
        items.removeAll(removeItems);
        itemCount = items.size();
        if (shuffleOrder != null) {
            // Order entries pointing past the new count are dropped; e.g. count 4 to 3 turns [2,
            // 3, 0, 1] into [2, 0, 1].
            shuffleOrder = CollectionUtil.filter(shuffleOrder, v -> isBeforeCount((Integer) v));
        }
    }

    public Identifiable getCurrentItem() {
        return getItem(currentIndex);
    }
    public Identifiable getShuffledItem(int index) {
        return getItem(resolveIndex(index));
    }
    public Identifiable getItem(int index) {
        return index < 0 || index >= items.size() ? null : (Identifiable)items.get(index);
    }
    public int getCurrentPosition() {
        return getMappedIndex(currentIndex);
    }
    public int resolveIndex(int index) {
        // With no shuffle order, or for a position outside it, the index comes back unchanged.
        if (shuffleOrder != null && index >= 0 && index < shuffleOrder.size()) {
            Integer actualIndex = (Integer) shuffleOrder.get(index);
            if (actualIndex != null)
                index = actualIndex;
        }
        return index;
    }
    public int getLastIndex() {
        return itemCount - 1;
    }
    public int getBaseIndex() {
        return 0;
    }
    public boolean hasNextItem() {
        // True while the current position is before the last; e.g. three items at position 1 gives
        // true, at 2 false.
        return itemCount > 0 && itemCount - 1 > getCurrentPosition();
    }

    public int getMappedIndex(int index) {
        // Inverse of resolveIndex: with order [2, 0, 1], item 0 sits at position 1; an item absent
        // from the order maps to itself.
        int mappedIndex = shuffleOrder == null ? -1 : shuffleOrder.indexOf(index);
        return mappedIndex < 0 ? index : mappedIndex;
    }

    void updateShuffle(MediaController player, boolean isShuffleEnabled) {
        currentIndex = player.getCurrentMediaItemIndex() + getBaseIndex();
        if (isShuffleEnabled) {
            Timeline timeline = player.getCurrentTimeline();
            shuffleOrder = new ArrayList();
            // REPEAT_MODE_OFF makes getNextWindowIndex return -1 after the last shuffled window,
            // ending the loop instead of wrapping.
            for(int index = timeline.getFirstWindowIndex(true); index != -1; index = timeline.getNextWindowIndex(index, Player.REPEAT_MODE_OFF, true))
                shuffleOrder.add(index);
        } else
            shuffleOrder = null;
    }
}
