/*
 * Works on a 3x3 grid of positions 0–8, numbered row by row, so row is position / 3 and column is
 * position % 3. getDisabledPositions keeps every cell whose Manhattan distance from the given cell
 * is more than 1. getTriplePositions returns the cells of the given cell's column. The single
 * shared instance holds no state.
 */
package com.evdeza.star.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 种豆 3x3 帽子格子的位置关系：相邻下注时不可选的位置、整列下注时的三个位置。
 */
public class HatPositionUtils {
    private static final int COLUMNS = 3;
    private static final int COUNT = 9;
    private static final HatPositionUtils INSTANCE = new HatPositionUtils();

    public static HatPositionUtils getInstance() {
        return INSTANCE;
    }

    /**
     * 与 position 既不相同也不上下左右相邻的位置
     */
    public int[] getDisabledPositions(int position) {
        // Position 4 is at row 1, column 1. Cells 1, 3, 5 and 7 are at distance 1 and cell 4 at
        // distance 0, so the result is {0, 2, 6, 8}. Position 0 gives {2, 4, 5, 6, 7, 8}. The
        // position is not range-checked.
        int row = position / COLUMNS;
        int col = position % COLUMNS;
        List<Integer> result = new ArrayList<>();
        for (int i = 0; i < COUNT; i++) {
            int r = i / COLUMNS;
            int c = i % COLUMNS;
            int distance = Math.abs(r - row) + Math.abs(c - col);
            if (distance > 1) {
                result.add(i);
            }
        }
        int[] positions = new int[result.size()];
        for (int i = 0; i < positions.length; i++) {
            positions[i] = result.get(i);
        }
        return positions;
    }

    /**
     * position 所在列的三个位置
     */
    public int[] getTriplePositions(int position) {
        // Position 5 is in column 2, so the result is {2, 5, 8}. Positions 2 and 8 give the same
        // array.
        int col = position % COLUMNS;
        return new int[]{col, col + COLUMNS, col + 2 * COLUMNS};
    }
}
