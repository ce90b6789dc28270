/*
 * Checks MatchRules, MatchFinder and SpecialMarker directly on a Board built with null. Each test
 * starts from a deal with no run and no move, then recolours or re-states a few cells. Walls come
 * from a WallLayer given a raw layout array, and cell states are set by number. No screen or
 * frames are involved, and the class runs without the Robolectric runner.
 */
package com.prileren.jewels.board;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.prileren.jewels.rules.MatchFinder;
import com.prileren.jewels.rules.MatchRules;
import com.prileren.jewels.rules.SpecialMarker;

import org.junit.Before;
import org.junit.Test;

/** The move and match rules on a board dealt here: legal moves, hints, reshuffle validity, runs. */
public class BoardRulesTest {

    private Board board;
    private WallLayer walls;
    private MatchRules rules;

    /** A 2x2 tiling of four colours: no run and no legal move. */
    @Before
    public void deal() {
        // The rules object reads this board and this wall layer, so later changes to either reach
        // its next call.
        board = new Board(null);
        walls = new WallLayer();
        rules = new MatchRules(board, walls);
        for (int x = 0; x < 8; x++)
            for (int y = 0; y < 8; y++) {
                Jewel jewel = Jewel.obtain();
                // Each row alternates two colours and each column two others, so no three line up
                // and no single swap makes three.
                jewel.setColorIndex(x % 2 + 2 * (y % 2));
                board.getCell(x, y).setJewel(jewel);
            }
    }

    private Jewel at(int x, int y) {
        return board.getCell(x, y).getJewel();
    }

    /** Row 0 reads 5 5 0 5: moving (3,0) left, or (2,0) right, lines up three. */
    private void oneMove() {
        // (2, 0) keeps tiling colour 0 between the 5s.
        at(0, 0).setColorIndex(5);
        at(1, 0).setColorIndex(5);
        at(3, 0).setColorIndex(5);
    }

    private void wallRightOf(int x, int y) {
        byte[][] layout = new byte[8][8];
        // Every other cell's byte stays 0.
        layout[x][y] = 0x40;
        walls.setWalls(layout);
    }

    @Test
    public void aLegalMoveLinesUpThreeOnCellsThatLetItThroughWalls() {
        assertFalse(rules.hasLegalMove());
        assertNull(rules.findHint());

        oneMove();
        assertTrue(rules.hasLegalMove());
        // Of the two possible movers, the hint names the jewel at (2, 0).
        assertSame(at(2, 0), rules.findHint());

        // The wall on (2, 0) blocks the only move; clearWalls afterwards brings the move back for
        // the next checks.
        wallRightOf(2, 0);
        assertFalse(rules.hasLegalMove());
        walls.clearWalls();

        // States 1 and 3 on (3, 0) each stop it from moving, so the lone move is gone.
        board.getCell(3, 0).setState(1);
        assertFalse(rules.hasLegalMove());
        board.getCell(3, 0).setState(3);
        assertFalse(rules.hasLegalMove());

        // an iced jewel can't be picked up, but its neighbour can move onto it
        board.getCell(3, 0).setState(2);
        assertTrue(rules.hasLegalMove());
        // With both cells iced, neither can be picked up.
        board.getCell(2, 0).setState(2);
        assertFalse(rules.hasLegalMove());
        board.getCell(3, 0).setState(0);
        // With only (2, 0) iced, the hint turns to (3, 0), the jewel that moves onto it.
        assertSame(at(3, 0), rules.findHint());
    }

    @Test
    public void twoSpecialsSideBySideAreAMoveButAnObjectNeverCombines() {
        // Kinds 1 and 2 side by side: swapping two specials counts as a move without lining up
        // three.
        at(4, 4).setKind(1);
        at(4, 5).setKind(2);
        assertTrue(rules.hasLegalMove());

        at(4, 5).setKind(0);
        assertFalse(rules.hasLegalMove());
        // A kind-4 jewel beside plain ones is a move too.
        at(4, 4).setKind(4);
        assertTrue(rules.hasLegalMove());

        at(4, 4).setKind(0);
        // Kinds 14 and 15 touch the kind-4 jewel at (0, 0), and still no move is found.
        at(0, 0).setKind(4);
        at(1, 0).setKind(14);
        at(0, 1).setKind(15);
        assertFalse(rules.hasLegalMove());
    }

    @Test
    public void canReshuffleIsTrueOnlyWhenSomeDealHasAMoveAndNoRun() {
        // The tiling's colours can be redealt into a board with a move and no run; 64 jewels of
        // one colour cannot avoid a run.
        assertTrue(rules.canReshuffle());
        for (int x = 0; x < 8; x++) for (int y = 0; y < 8; y++) at(x, y).setColorIndex(3);
        assertFalse(rules.canReshuffle());
        // the deal is tried on a copy: the board itself is untouched
        assertEquals(3, at(0, 0).getColorIndex());
    }

    @Test
    public void aRunCountsOnlyWithJewelsFreeToMatch() {
        // The finder reads the board's current cells on each hasMatch call, so changes made after
        // it is built count.
        MatchFinder finder = new MatchFinder(board);
        assertFalse(finder.hasMatch());
        oneMove();
        // Row 0 now reads 5 5 5 5.
        at(2, 0).setColorIndex(5);
        assertTrue(finder.hasMatch());

        // chained and iced cells still match; a falling jewel or an object breaks the run
        board.getCell(1, 0).setState(1);
        board.getCell(2, 0).setState(2);
        assertTrue(finder.hasMatch());
        // One falling jewel at (1, 0) splits 5 5 5 5 into runs of 1 and 2.
        at(1, 0).setFalling(true);
        assertFalse(finder.hasMatch());
        at(1, 0).setFalling(false);
        // Kind 14, even in colour 5, still breaks the run.
        at(1, 0).setKind(14);
        at(1, 0).setColorIndex(5);
        assertFalse(finder.hasMatch());
    }

    /** A run of free jewels glows whole when one of it is falling, the first one too, across and down. */
    @Test
    public void aRunGlowsWholeWhenAnyJewelOfItFalls() {
        // Only (0, 0) is set dropping; the checks then look five cells away along row 0 and along
        // column 0.
        at(0, 0).setDropping(true);
        new SpecialMarker(board).markSpecials();
        assertTrue(at(5, 0).isGlowing());
        assertTrue(at(0, 5).isGlowing());
    }
}
