/*
 * Starts special gem effects, either for one triggered gem or for a swapped pair. apply plays a
 * single gem's own effect. trySwap combines a pair, where a hyper gem takes any partner and flame
 * and lightning gems merge into larger flame and lightning patterns; on success both jewels drop
 * and a score pops up between them. canCombine checks the same kind rules as trySwap, without its
 * object check.
 */
package com.prileren.jewels.rules.effects;

import com.prileren.jewels.assets.SoundPlayer;
import com.prileren.jewels.board.Board;
import com.prileren.jewels.board.Jewel;
import com.prileren.jewels.rules.score.Score;

// Gem kinds: 1 flame, 2 and 3 lightning, 4 hyper, 8 clock, 9 explosion.
public class JewelCombo {
    /**
     * Only the flame (1) and lightning (2, 3) kinds combine with each other.
     */
    private static boolean isMatchable(int kind) {
        switch (kind) {
            case 1:
            case 2:
            case 3:
                return true;
        }
        return false;
    }

    public static boolean apply(Jewel jewel, Jewel jewel1) {
        // This returns true for flame, lightning, hyper and explosion gems. A clock gem still
        // plays its effect but returns false, as does any other kind.
        boolean saved = true;

        switch (jewel.getKind()) {
            case 1: FlameEffect.play(jewel); break;
            case 2:
            case 3: LightningEffects.strike(jewel); break;
            // The hyper gem is passed first with conversion off, so it targets jewel1's colour or,
            // for a hyper partner, every non-hyper jewel.
            case 4: HyperEffect.play(jewel, jewel1, false); break;
            case 8: ClockEffect.play(jewel); saved = false; break;
            case 9: ExplosionEffect.play(jewel); break;
            default: saved = false; break;
        }
        return saved;
    }

    public static boolean trySwap(Jewel a, Jewel b) {
        boolean saved = false;
        if (a.isObject() || b.isObject()) return saved;

        // The hyper gem always goes first so it is the stream source, and swaps turn conversion
        // on.
        if (a.getKind() == 4) {
            HyperEffect.play(a, b, true);
            saved = true;
        } else if (b.getKind() == 4) {
            HyperEffect.play(b, a, true);
            saved = true;
        } else if (a.getKind() == 1) {
            if (b.getKind() == 1) {
                // Two flames give a full flame on a's cell plus one two-armed flame on each
                // diagonal cell inside the board. At column 0, row 0 only the diagonal (1, 1)
                // appears.
                int x1 = a.getColumn(), y1 = a.getRow();
                if (x1 > 0 && y1 + 1 < Board.SIZE)
                    FlameEffect.spawn(x1 - 1, y1 + 1, true, false, true, false);
                if (x1 + 1 < Board.SIZE && y1 + 1 < Board.SIZE)
                    FlameEffect.spawn(x1 + 1, y1 + 1, false, true, true, false);
                if (x1 > 0 && y1 > 0)
                    FlameEffect.spawn(x1 - 1, y1 - 1, true, false, false, true);
                if (x1 + 1 < Board.SIZE && y1 > 0)
                    FlameEffect.spawn(x1 + 1, y1 - 1, false, true, false, true);
                FlameEffect.spawn(x1, y1);
                SoundPlayer.playSound(93);
                SweepAction.sweepFrom(a, x1 - 1, y1 - 1, 3, 3);
                saved = true;
            } else if (b.getKind() == 2 || b.getKind() == 3) {
                int x1 = a.getColumn(), x2 = b.getColumn();
                int y1 = a.getRow(), y2 = b.getRow();
                // Lightning fires from the lightning gem's cell and is passed whether the two gems
                // share a column. A full flame burns on the flame gem's cell.
                LightningEffects.spawnLightning(x2, y2, x1 == x2);
                FlameEffect.spawn(x1, y1);
                SoundPlayer.playSound(90);
                // The sweep starts at the smaller column and row of the pair.
                SweepAction.sweepFrom(a, Math.min(x1, x2), Math.min(y1, y2),
                        x1 == x2 ? 2 : 1, 54);
                saved = true;
            }
        } else if (a.getKind() == 2 || a.getKind() == 3) {
            if (b.getKind() == 1) {
                int x1 = a.getColumn(), x2 = b.getColumn();
                int y1 = a.getRow(), y2 = b.getRow();
                LightningEffects.spawnLightning(x1, y1, x1 == x2);
                FlameEffect.spawn(x2, y2);
                SoundPlayer.playSound(90);
                SweepAction.sweepFrom(a, Math.min(x1, x2), Math.min(y1, y2),
                        x1 == x2 ? 2 : 1, 54);
                saved = true;
            } else if (b.getKind() == 2 || b.getKind() == 3) {
                int x = a.getColumn();
                int y = a.getRow();
                LightningEffects.spawnLightning(x, y, true);
                LightningEffects.spawnLightning(x, y, false);
                SoundPlayer.playSound(93);
                SweepAction.sweepFrom(a, x, y, 1, 1);
                saved = true;
            }
        }

        if (saved) {
            a.setFalling(true);
            b.setFalling(true);
            // Both jewels of any successful combo fall and drop after 0.3 seconds.
            a.scheduleDrop(0.3f, -1);
            b.scheduleDrop(0.3f, -1);
        }

        if (saved) {
            // The score is the two-jewel group score plus each jewel's own score, shown at the
            // pair's midpoint in a's colour.
            Score.showScore(Score.groupScore(2, true) + Score.jewelScore(a) + Score.jewelScore(b),
                    (a.getCenterX() + b.getCenterX()) / 2,
                    (a.getCenterY() + b.getCenterY()) / 2, a.getColorIndex());
        }
        return saved;
    }

    public static boolean canCombine(Jewel a, Jewel b) {
        int k1 = a.getKind(), k2 = b.getKind();
        // Kinds 1 and 9 give false, because 9 is neither hyper nor matchable.
        return k1 == 4 || k2 == 4 ||
                isMatchable(k1) && isMatchable(k2);
    }
}
