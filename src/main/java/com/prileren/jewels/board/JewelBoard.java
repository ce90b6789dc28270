/*
 * A 480×480 group that holds the jewel actors for a BoardView. Jewels sit on the bottom layer,
 * with a dimming overlay above it and, above that, a layer for jewels being removed. Colours for
 * new jewels come first from per-column queues filled by addColumns, and otherwise at random.
 * Cascade ids drive the overlay: the first id fades it in, and when the last ends it fades out and
 * the moved jewels return to the bottom layer. saveState and loadState go through Jewel.encode and
 * decode, and triggerSpecials hands queued special kinds to plain jewels.
 */
package com.prileren.jewels.board;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.IntArray;
import com.badlogic.gdx.utils.SnapshotArray;
import com.prileren.jewels.rules.Rules;
import com.prileren.jewels.dialog.ScreenDimmer;
import com.prileren.jewels.util.ArrayUtils;
import com.prileren.jewels.util.UniqueIdSet;

public class JewelBoard extends Group {
	private final Group jewelLayer = new Group();
	private final Group removedLayer = new Group();
	private final int[] columnOrder = new int[Board.SIZE];
	private final ScreenDimmer fadeOverlay = new ScreenDimmer(0.7f);
	private final UniqueIdSet cascade = new UniqueIdSet();
	private final IntArray[] columns = new IntArray[Board.SIZE];
	private final IntArray specials = new IntArray();
	private final BoardView board;

	public JewelBoard(BoardView board) {
		this.board = board;
		setSize(480, 480);

		jewelLayer.setSize(480, 480);
		removedLayer.setSize(480, 480);

		// jewelLayer / fade / removedLayer
		addActor(jewelLayer);
		addActor(fadeOverlay);
		addActor(removedLayer);

		for (int i = 0; i < Board.SIZE; i++) {
			columns[i] = new IntArray();
		}

		for (int i = 0; i < Board.SIZE; i++) {
			columnOrder[i] = i;
		}
	}

	/**
	 * The loop ends because release resets each jewel, and reset removes it from this group.
	 */
	private static void clearGroup(Group group) {
		SnapshotArray<Actor> children = group.getChildren();
		while (children.size > 0) {
			Jewel.release((Jewel) children.get(0));
		}
	}

	/**
	 * Queued colours are used front first. With none queued, MathUtils.random(n) is inclusive,
	 * giving colours 0 to count-1. Setting the position is left to the caller.
	 */
	public Jewel spawnJewel(int col, int row) {
		Jewel jewel = Jewel.obtain();
		jewel.setKind(0);
		if (columns[col].size > 0) {
			jewel.setColorIndex(columns[col].removeIndex(0));
		} else {
			jewel.setColorIndex(MathUtils.random(Rules.getColorCount() - 1));
		}
		board.cellAt(col, row).setJewel(jewel);
		jewelLayer.addActor(jewel);
		return jewel;
	}

	/**
	 * Every cell is set, so a -1 entry empties its cell; state is indexed [column][row].
	 */
	public void loadState(int[][] state) {
		for (int i = 0; i < Board.SIZE; i++) {
			for (int j = 0; j < Board.SIZE; j++) {
				Jewel jewel = Jewel.decode(state[i][j]);
				Cell c = board.cellAt(i, j);
				c.setJewel(jewel);
				if (jewel != null) {
					jewel.setPosition(c.getX(), c.getY());
					jewelLayer.addActor(jewel);
				}
			}
		}
	}

	public void clearAll() {
		clearGroup(jewelLayer);
		clearGroup(removedLayer);
	}

	public void addToRemoved(Jewel jewel) {
		removedLayer.addActor(jewel);
	}

	public void reset() {
		clearAll();
		fadeOverlay.setVisible(false);
		cascade.clear();
		for (IntArray array : columns) {
			array.clear();
		}
		specials.clear();
	}

	public boolean isFading() {
		return fadeOverlay.isVisible();
	}

	/**
	 * The overlay fades in only when no cascade was running before this id.
	 */
	public int nextCascade() {
		if (!cascade.notEmpty()) {
			fadeOverlay.fadeIn(0.2f);
		}
		return cascade.generateId();
	}

	public void addColumns(int[][] arr) {
		for (int i = 0; i < Board.SIZE; i++) {
			if (arr[i] != null) {
				columns[i].addAll(arr[i]);
			}
		}
	}

	public void addSpecial(int special) {
		specials.add(special);
	}

	public void saveState(int[][] state) {
		for (int i = 0; i < Board.SIZE; i++) {
			for (int j = 0; j < Board.SIZE; j++) {
				Jewel jewel = board.cellAt(i, j).getJewel();
				if (jewel != null) {
					// A pending jewel is saved as its partner, which is the jewel itself when it
					// has no pair.
					state[i][j] = Jewel.encode(jewel.isPending() ? jewel.getPartner() : jewel);
				} else {
					state[i][j] = -1;
				}
			}
		}
	}

	/**
	 * addActor takes each jewel off the removed layer, so the loop ends. peek moves them back
	 * starting from the last child.
	 */
	public void endCascade(int id) {
		cascade.remove(id);
		if (!cascade.notEmpty()) {
			fadeOverlay.fadeOut(0.2f);
			SnapshotArray<Actor> children = removedLayer.getChildren();
			while (children.size > 0) {
				jewelLayer.addActor(children.peek());
			}
		}
	}

	/**
	 * Columns are visited in shuffled order and rows from 7 down to 0, skipping empty cells and
	 * falling jewels. The first other jewel below level ends that column, where level is 800 minus
	 * the board's y minus 5: a board y of 300 gives 495. The first plain jewel at or above level
	 * takes the most recently queued special. At most one jewel per column is changed, and the
	 * method returns once the queue is empty.
	 */
	public void triggerSpecials() {
		if (specials.size > 0) {
			float level = (800 - board.getY()) - 5;
			ArrayUtils.shuffle(columnOrder, MathUtils.random);
			for (int i = 0; i < columnOrder.length; i++) {
				for (int j = 7; j >= 0; j--) {
					Jewel jewel = board.cellAt(columnOrder[i], j).getJewel();
					if (jewel != null && !jewel.isFalling()) {
						if (jewel.getY() < level) {
							break;
						}
						if (jewel.getKind() == 0) {
							jewel.setKind(specials.pop());
							if (specials.size <= 0) {
								return;
							}
							break;
						}
					}
				}
			}
		}
	}
}
