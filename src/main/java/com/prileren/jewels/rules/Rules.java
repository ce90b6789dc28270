/*
 * Static formulas and tables for the three modes. In Arcade everything follows from the level
 * number, which starts at 1, with 50 levels to a pack. typeOf picks a type from a ten-level cycle,
 * and getLayout turns one of five text shapes into packed cell bytes. limit, getTargetScore and
 * getStars all derive from the type and, on flip levels, from the bricks counted in the layout.
 */
package com.prileren.jewels.rules;

import com.prileren.jewels.JewelsGame;
import com.prileren.jewels.board.Board;
import com.prileren.jewels.state.ArcadeState;

/**
 * Game rules of the three modes: goals, limits, level layouts and star ratings.
 */
public class Rules {

    public enum Mode {
        Classic, Time, Arcade
    }

    /**
     * Plain colours dealt on the board: five in the first two arcade packs, six elsewhere.
     */
    public static int getColorCount() {
        // Read on every call, so it follows the current mode and pack.
        return JewelsGame.gameData.isArcade() && ArcadeState.getPackIndex() <= 2 ? 5 : 6;
    }

    public static class Classic {

        /**
         * Points to score on a level to reach the next one.
         */
        public static int levelGoal(int level) {
            // For example, level 0 needs 1000 points and level 2 needs 3000.
            return 1000 * (level + 1);
        }
    }

    /**
     * The Time mode bar is counted in ticks. Points add ticks, the clock drains them.
     */
    public static class TimeMode {

        /**
         * The full bar. A level starts half full and is passed once the bar is full.
         */
        public static int timeBudget(int level) {
            // For example, level 2 has a bar of 2500 ticks.
            return 1500 + 500 * level;
        }

        /**
         * Ticks drained a second.
         */
        public static int drainRate(int level) {
            // Level 2 drains 20 ticks a second, so a full bar of 2500 lasts 125 s if no points are
            // scored.
            return 10 + 5 * level;
        }
    }

    /**
     * 5 packs of 50 levels, numbered 1 to 250. A level's type follows a cycle of ten, its board
     * one of the shapes below.
     */
    public static class Arcade {

        public enum LimitType {
            Moves, Time
        }

        public enum GoalType {
            Flip, Object, Score
        }

        public enum Type {
            MovesFlip(LimitType.Moves, GoalType.Flip),
            MovesObject(LimitType.Moves, GoalType.Object),
            MovesScore(LimitType.Moves, GoalType.Score),
            TimeFlip(LimitType.Time, GoalType.Flip);

            public final LimitType limitType;
            public final GoalType goalType;

            Type(LimitType limitType, GoalType goalType) {
                this.limitType = limitType;
                this.goalType = goalType;
            }
        }

        // The tutorial needs levels 1-4 to be score levels on an open board, 1-3 on rows 1-6 only,
        // 2 on rows 2-5 in columns 0, 1, 6 and 7 and 3 on columns 1-6 too (where their colour
        // patterns go), 5 bricks in columns and rows 2-5, 10 an object level and 19 a time level.
        private static final Type[] cycle = { Type.MovesScore, Type.MovesScore, Type.MovesScore,
                Type.MovesScore, Type.MovesFlip, Type.MovesScore, Type.MovesFlip, Type.MovesObject,
                Type.TimeFlip, Type.MovesObject };

        //@formatter:off
        // Top row first. '.' a cell, '#' no cell, 'x' a brick on flip levels; from pack 2 on
        // 'v' a wall on the cell's right, 'h' a wall above it, and except on object levels 'c' a
        // chain, 'o' a box, and from pack 3 'i' ice.
        private static final String[][] shapes = {
                { "........",
                  "........",
                  "..xxxx..",
                  "..xxxx..",
                  "..xxxx..",
                  "..xxxx..",
                  "........",
                  "........" },
                { "##....##",
                  "#......#",
                  "..x..x..",
                  ".xx..xx.",
                  ".xx..xx.",
                  "..x..x..",
                  "#......#",
                  "##oooo##" },
                { "........",
                  ".x.v..x.",
                  ".x....x.",
                  ".xxiixx.",
                  ".xx..xx.",
                  ".x....x.",
                  ".x.hh.x.",
                  "c......c" },
                { "xx....xx",
                  "x......x",
                  "...##...",
                  "..#..#..",
                  "........",
                  "..v..h..",
                  "x......x",
                  "xxo..oxx" },
                { "#x.xx.x#",
                  "........",
                  "x.xiix.x",
                  "........",
                  "..h..h..",
                  "x.x..x.x",
                  "...v....",
                  "xcxooxcx" }
        };
        //@formatter:on

        private static final int NO_CELL = 0x80;
        private static final int VERTICAL_WALL = 0x40;
        private static final int HORIZONTAL_WALL = 0x20;

        public static int levelNumber(int pack, int n) {
            // n counts from 1 within the pack, so pack 2, n 1 is level 51.
            return (pack - 1) * 50 + n;
        }

        public static int levelCount(int pack) {
            // Every pack has 50 levels; the argument is not read.
            return 50;
        }

        public static int packOf(int level) {
            // Level 50 is still pack 1, and level 51 starts pack 2.
            return (level - 1) / 50 + 1;
        }

        /**
         * Stars, over all packs, that open a pack without buying it.
         */
        public static int requiredStars(int world) {
            // For example, pack 3 opens at 200 stars.
            return (world - 1) * 100;
        }

        public static Type typeOf(int level) {
            // Level 19 takes the ninth entry, TimeFlip, and level 10 the last, MovesObject.
            return cycle[(level - 1) % cycle.length];
        }

        /**
         * Moves, or whole seconds.
         */
        public static int limit(int level) {
            switch (typeOf(level)) {
                case MovesFlip:
                    // Integer maths. For example, level 5 on the first shape has 16 one-hit
                    // bricks, so 12 + 32 / 3 = 22 moves.
                    return 12 + brickHits(level) * 2 / 3;
                case MovesObject:
                    // Level 8 needs 2 + 0 objects, giving 8 + 14 = 22 moves; level 58 needs 2 + 1,
                    // giving 29.
                    return 8 + 7 * (object1Target(level) + object2Target(level));
                case MovesScore:
                    // One extra move every 25 levels: level 1 gets 20 and level 26 gets 21.
                    return 20 + level / 25;
                default:
                    // TimeFlip is the only type left. For example, level 9 with 16 bricks gets 30
                    // + 64 = 94 seconds.
                    return 30 + 4 * brickHits(level);
            }
        }

        /**
         * Kind 14 objects to bring down.
         */
        public static int object1Target(int level) {
            // The same for every level.
            return 2;
        }

        /**
         * Kind 15 objects to bring down: none in the first pack.
         */
        public static int object2Target(int level) {
            // One more every 50 levels, so level 58 asks for 1.
            return level / 50;
        }

        public static int scoreGoal(int level) {
            // Steps of 100 every 12 levels in integer maths: levels 1 to 11 need 1000, and level
            // 12 needs 1100.
            return (10 + level / 12) * 100;
        }

        /**
         * Cell bytes [column][row]: bits 0-1 brick countdown, bits 2-4 cell state, then the
         * horizontal wall, the vertical wall and no cell.
         */
        public static byte[][] getLayout(int level) {
            // Levels 1 to 10 all use the first shape, and later levels spread over all five. For
            // example, level 11 gives (11 + 1) % 5 = 2.
            String[] shape = shapes[level <= 10 ? 0 : (level + level / 10) % shapes.length];
            int pack = packOf(level);
            // Chains, ice and boxes appear only after pack 1, and never on object levels.
            boolean obstacles = pack > 1 && typeOf(level).goalType != GoalType.Object;
            byte[][] layout = new byte[Board.SIZE][Board.SIZE];
            for (int c = 0; c < Board.SIZE; c++) {
                for (int r = 0; r < Board.SIZE; r++) {
                    // In levels 1 to 3 this starting value cuts out the tutorial outline. '.', and
                    // 'x' off flip levels, leave it as it is, so it survives on the open first
                    // shape. For example, on level 2, column 0, row 1 starts as NO_CELL, while
                    // column 0, row 3 stays a cell.
                    int cell = level <= 3 && (r % 7 == 0 || level == 3 && c % 7 == 0
                            || level == 2 && (c < 2 || c > 5) && (r < 2 || r > 5)) ? NO_CELL : 0;
                    // The strings run top row first, so row r reads string 7 - r and row 7 takes
                    // the first string.
                    switch (shape[7 - r].charAt(c)) {
                        case '#':
                            cell = NO_CELL;
                            break;
                        case 'x':
                            // one hit more every other pack
                            if (typeOf(level).goalType == GoalType.Flip) {
                                // Packs 1 and 2 give 1 hit, packs 3 and 4 give 2, and pack 5 gives
                                // 3, all within bits 0-1.
                                cell = 1 + (pack - 1) / 2;
                            }
                            break;
                        case 'v':
                            // Overwrites any tutorial value on the cell; in pack 1 the cell
                            // becomes a plain 0.
                            cell = pack > 1 ? VERTICAL_WALL : 0;
                            break;
                        case 'h':
                            cell = pack > 1 ? HORIZONTAL_WALL : 0;
                            break;
                        case 'c':
                            // State 1 in bits 2-4.
                            cell = obstacles ? 1 << 2 : 0;
                            break;
                        case 'i':
                            // State 2, from pack 3 on only.
                            cell = obstacles && pack > 2 ? 2 << 2 : 0;
                            break;
                        // Pack 2 gives state 3, pack 3 gives 4, and later packs give 5.
                        case 'o':
                            // a box of one to three layers
                            cell = obstacles ? Math.min(pack + 1, 5) << 2 : 0;
                            break;
                    }
                    layout[c][r] = (byte) cell;
                }
            }
            return layout;
        }

        private static int brickHits(int level) {
            int hits = 0;
            // Builds the whole layout just to count bricks, so limit repeats this work on every
            // call for flip levels.
            for (byte[] column : getLayout(level)) {
                for (byte cell : column) {
                    // Each brick adds its countdown, so a two-hit brick counts as 2.
                    hits += cellCountdown(cell);
                }
            }
            return hits;
        }

        public static boolean hasCell(byte cell) {
            // NO_CELL cast to a byte is negative, but after sign extension the mask still picks
            // out bit 7.
            return (cell & NO_CELL) == 0;
        }

        public static int cellCountdown(byte cell) {
            // Bits 0-1, so 0 to 3.
            return cell & 3;
        }

        public static int cellState(byte cell) {
            // Masking after the shift drops the flag bits and any sign extension.
            return (cell >> 2) & 7;
        }

        public static boolean hasVerticalWall(byte cell) {
            return (cell & VERTICAL_WALL) != 0;
        }

        public static boolean hasHorizontalWall(byte cell) {
            return (cell & HORIZONTAL_WALL) != 0;
        }

        /**
         * The score that fills the star bar and earns three stars: leftover moves and seconds
         * are worth 1000 points each move or 5 s.
         */
        public static float getTargetScore(int level) {
            // Each move is worth 300 points and each second 100. For example, level 1 with 20
            // moves has a target of 6000, and level 9 with 94 s has 9400.
            return limit(level) * (typeOf(level).limitType == LimitType.Moves ? 300 : 100);
        }

        /**
         * One star for a won or bought level, two from half the target score, three from the
         * target.
         */
        public static int getStars(int level, int score) {
            float target = getTargetScore(level);
            // On level 1, 6000 or more gives 3 stars, 3000 to 5999 gives 2, and anything lower
            // gives 1.
            return score >= target ? 3 : score >= target / 2 ? 2 : 1;
        }
    }
}
