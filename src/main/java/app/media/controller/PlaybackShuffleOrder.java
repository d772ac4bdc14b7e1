/*
 * Builds the index array for ExoPlayer's DefaultShuffleOrder: every index except the current one
 * is shuffled with a seeded Random, then the current one goes first.
 */
package app.media.controller;

import androidx.media3.exoplayer.source.ShuffleOrder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/** A random order that keeps the current item first, so turning shuffle on does not skip it. */
public class PlaybackShuffleOrder extends ShuffleOrder.DefaultShuffleOrder {
    public PlaybackShuffleOrder(int currentIndex, int count) {
        this(currentIndex, count, new Random().nextLong());
    }

    private PlaybackShuffleOrder(int currentIndex, int count, long seed) {
        super(order(currentIndex, count, seed), seed);
    }

    private static int[] order(int currentIndex, int count, long seed) {
        List<Integer> rest = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            if (i != currentIndex) rest.add(i);
        }
        Collections.shuffle(rest, new Random(seed));
        // For currentIndex 2 and count 4, rest [0, 1, 3] might shuffle to [3, 0, 1], giving [2, 3,
        // 0, 1]. An out-of-range currentIndex leaves all indices shuffled with none pinned.
        if (currentIndex >= 0 && currentIndex < count) rest.add(0, currentIndex);
        int[] indices = new int[rest.size()];
        for (int i = 0; i < indices.length; i++) indices[i] = rest.get(i);
        return indices;
    }
}
