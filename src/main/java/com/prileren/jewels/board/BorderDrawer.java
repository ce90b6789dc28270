/*
 * Paints the frame around the playable area in four passes over the Board: filler tiles, vertical
 * edges on column boundaries, horizontal edges on row boundaries, then pieces at every grid
 * vertex. Each pass reads the cells' active flags through isHole on every draw, so the frame
 * follows layout changes with no rebuild step. Only the twelve atlas regions in BorderRegions are
 * kept between frames.
 */
package com.prileren.jewels.board;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.prileren.jewels.assets.Assets;
import com.prileren.jewels.assets.Disposable;

/**
 * Draws the board outline: an empty-cell tile under each cell that isHole flags, plus edge
 * and corner pieces wherever a flagged cell meets an unflagged one. Indices outside the grid
 * always count as unflagged, so the outer rim gets edges too.
 */
public class BorderDrawer extends Actor {
    /**
     * Source of the active flags that decide every piece drawn.
     */
    private final Board board;

    public BorderDrawer(Board board) {
        this.board = board;
    }

    /**
     * A hole is an inactive cell. There is no bounds check here, so draw tests each index before
     * calling.
     */
    private boolean isHole(int col, int row) {
        return !board.getCell(col, row).isActive();
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // Regions load on the first draw, and again after dispose has cleared them.
        BorderRegions.loadRegions();
        // Taken from the second atlas and looked up again on every draw, not cached in
        // BorderRegions.
        TextureRegion cellRegion = Assets.getGame2Atlas().findRegion("cell_empty");
        // In all four passes the variable named row is passed as the column index (to isHole and
        // cellX) and col as the row index (to cellY).
        for (int row = 0; row < Board.SIZE; row++) {
            for (int col = 0; col < Board.SIZE; col++) {
                if (isHole(row, col)) {
                    batch.draw(cellRegion, Board.cellX(row), Board.cellY(col));
                }
            }
        }
        for (int row = 0; row <= Board.SIZE; row++) {
            for (int col = 0; col < Board.SIZE; col++) {
                boolean left = row > 0 ? isHole(row - 1, col) : false;
                boolean right = row < Board.SIZE ? isHole(row, col) : false;
                // An edge is drawn only where exactly one side is a hole; two holes or two active
                // cells side by side need no border.
                if (left ^ right) {
                    if (left) {
                        // Edge pieces sit 15 px above the cell's bottom. They are shifted 15 px
                        // left of the line when the hole is on the left and 5 px left when it is
                        // on the right.
                        batch.draw(BorderRegions.borderRight, Board.cellX(row) - 15, Board.cellY(col) + 15);
                    } else {
                        batch.draw(BorderRegions.borderLeft, Board.cellX(row) - 5, Board.cellY(col) + 15);
                    }
                }
            }
        }
        // The same scheme for the SIZE + 1 horizontal lines: line n is at cellY(n), with row n
        // above it (top) and row n - 1 below it (bottom).
        for (int col = 0; col <= Board.SIZE; col++) {
            for (int row = 0; row < Board.SIZE; row++) {
                boolean top = col < Board.SIZE ? isHole(row, col) : false;
                boolean bottom = col > 0 ? isHole(row, col - 1) : false;
                if (top ^ bottom) {
                    if (top) {
                        batch.draw(BorderRegions.borderBottom, Board.cellX(row) + 15, Board.cellY(col) - 5);
                    } else {
                        batch.draw(BorderRegions.borderTop, Board.cellX(row) + 15, Board.cellY(col) - 15);
                    }
                }
            }
        }
        // Visits all (SIZE + 1)² = 81 grid vertices and looks at the four cells around each.
        for (int row = 0; row <= Board.SIZE; row++) {
            for (int col = 0; col <= Board.SIZE; col++) {
                boolean topLeft = (row > 0) && (col < Board.SIZE) ? isHole(row - 1, col) : false;
                boolean topRight = (row < Board.SIZE) && (col < Board.SIZE) ? isHole(row, col) : false;
                boolean bottomLeft = (row > 0) && (col > 0) ? isHole(row - 1, col - 1) : false;
                boolean bottomRight = (row < Board.SIZE) && (col > 0) ? isHole(row, col - 1) : false;
                // A count of 0 or 4 draws nothing, because the vertex then lies wholly inside or
                // wholly outside the holes.
                int holeCount = (topLeft ? 1 : 0) + (topRight ? 1 : 0) + (bottomLeft ? 1 : 0) + (bottomRight ? 1 : 0);
                switch (holeCount) {
                    // A single hole gets the one corner piece facing it. For example, only topLeft
                    // gives borderBottomRight at x - 15, y - 5.
                    case 1:
                        if (topLeft) {
                            batch.draw(BorderRegions.borderBottomRight, Board.cellX(row) - 15, Board.cellY(col) - 5);
                        } else
                        if (topRight) {
                            batch.draw(BorderRegions.borderBottomLeft, Board.cellX(row) - 5, Board.cellY(col) - 5);
                        } else
                        if (bottomLeft) {
                            batch.draw(BorderRegions.borderTopRight, Board.cellX(row) - 15, Board.cellY(col) - 15);
                        } else {
                            batch.draw(BorderRegions.borderTopLeft, Board.cellX(row) - 5, Board.cellY(col) - 15);
                        }
                        break;
                    // Two holes that share a side continue a straight edge through the vertex. A
                    // diagonal pair (topLeft with bottomRight, or topRight with bottomLeft) gets
                    // two opposite corner pieces instead.
                    case 2:
                        if (topLeft) {
                            if (topRight) {
                                batch.draw(BorderRegions.borderBottom, Board.cellX(row) - 15, Board.cellY(col) - 5);
                            } else if (bottomLeft) {
                                batch.draw(BorderRegions.borderRight, Board.cellX(row) - 15, Board.cellY(col) - 15);
                            } else {
                                batch.draw(BorderRegions.borderBottomRight, Board.cellX(row) - 15, Board.cellY(col) - 5);
                                batch.draw(BorderRegions.borderTopLeft, Board.cellX(row) - 5, Board.cellY(col) - 15);
                            }
                        } else if (topRight) {
                            if (bottomLeft) {
                                batch.draw(BorderRegions.borderBottomLeft, Board.cellX(row) - 5, Board.cellY(col) - 5);
                                batch.draw(BorderRegions.borderTopRight, Board.cellX(row) - 15, Board.cellY(col) - 15);
                            } else {
                                batch.draw(BorderRegions.borderLeft, Board.cellX(row) - 5, Board.cellY(col) - 15);
                            }
                        } else {
                            batch.draw(BorderRegions.borderTop, Board.cellX(row) - 15, Board.cellY(col) - 15);
                        }
                        break;
                    // With three holes, the one active cell picks the outward corner piece, and
                    // all four variants use the same -15, -15 offset.
                    case 3:
                        if (!topLeft) {
                            batch.draw(BorderRegions.borderOutTopLeft, Board.cellX(row) - 15, Board.cellY(col) - 15);
                        } else if (!topRight) {
                            batch.draw(BorderRegions.borderOutTopRight, Board.cellX(row) - 15, Board.cellY(col) - 15);
                        } else if (!bottomLeft) {
                            batch.draw(BorderRegions.borderOutBottomLeft, Board.cellX(row) - 15, Board.cellY(col) - 15);
                        } else {
                            batch.draw(BorderRegions.borderOutBottomRight, Board.cellX(row) - 15, Board.cellY(col) - 15);
                        }
                        break;
                }
            }
        }
    }

    /**
     * Atlas regions shared by every drawer. Assets holds this so dispose can drop them;
     * loadRegions fetches them again afterwards.
     */
    private static class BorderRegions implements Disposable {
        /**
         * borderTop is the marker for the whole set: loadRegions fetches all twelve while it is
         * null, and dispose clears them only when it is set.
         */
        public static TextureRegion
                borderTop, borderBottom, borderLeft, borderRight,
                borderTopLeft, borderTopRight, borderBottomLeft, borderBottomRight,
                borderOutTopLeft, borderOutTopRight, borderOutBottomLeft, borderOutBottomRight;

        static {
            // Runs when the class is first initialised, that is, on the first loadRegions call, so
            // one instance is registered for the whole program.
            Assets.registerDisposable(new BorderRegions());
        }

        @Override
        public void dispose() {
            if (borderTop != null) {
                borderTop = null;
                borderBottom = null;
                borderLeft = null;
                borderRight = null;
                borderTopLeft = null;
                borderTopRight = null;
                borderBottomLeft = null;
                borderBottomRight = null;
                borderOutTopLeft = null;
                borderOutTopRight = null;
                borderOutBottomLeft = null;
                borderOutBottomRight = null;
            }
        }

        public static void loadRegions() {
            if (borderTop == null) {
                TextureAtlas atlas = Assets.getGameAtlas();
                borderTop = atlas.findRegion("border_t");
                borderBottom = atlas.findRegion("border_b");
                borderLeft = atlas.findRegion("border_l");
                borderRight = atlas.findRegion("border_r");
                borderTopLeft = atlas.findRegion("border_tl");
                borderTopRight = atlas.findRegion("border_tr");
                borderBottomLeft = atlas.findRegion("border_bl");
                borderBottomRight = atlas.findRegion("border_br");
                borderOutTopLeft = atlas.findRegion("border_out_tl");
                borderOutTopRight = atlas.findRegion("border_out_tr");
                borderOutBottomLeft = atlas.findRegion("border_out_bl");
                borderOutBottomRight = atlas.findRegion("border_out_br");
            }
        }
    }
}
