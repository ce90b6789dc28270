/*
 * Lists eight ranked rows for the mode passed in (Time here), reading the saved records again on
 * every frame. Each row shows its rank and, when a record exists, a month/day/year date and a
 * right-aligned score.
 */
package com.prileren.jewels.dialog;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.StringBuilder;
import com.prileren.jewels.JewelsGame;
import com.prileren.jewels.assets.Numbers;
import com.prileren.jewels.rules.Rules;
import com.prileren.jewels.state.SaveState;
import com.prileren.jewels.util.DateCodes;
import com.prileren.jewels.util.IntStrings;

/** Screen showing the best 8 results of the time mode. */
public class LeaderboardScreen extends TitledFrameScreen {

    public LeaderboardScreen() {
        setBackdropStyle(5);
        addContent(new LeaderboardRows(Rules.Mode.Time));
    }

    @Override
    protected String getTitleName() {
        return "leaderboard";
    }

    private static class LeaderboardRows extends Actor {

        /**
         * Reused for every date so drawing allocates no new builder; the sequence formatDate
         * returns stays valid only until its next call.
         */
        private final StringBuilder builder = new StringBuilder(10);
        private final Rules.Mode mode;

        public LeaderboardRows(Rules.Mode mode) {
            this.mode = mode;
        }

        private CharSequence formatDate(int date) {
            int year = DateCodes.year(date);
            // The month from DateCodes is shifted up by one for display, so a stored 0 prints as
            // 1.
            int month = DateCodes.month(date) + 1;
            int day = DateCodes.day(date);
            StringBuilder builder = this.builder;
            builder.setLength(0);
            builder.append(IntStrings.intToString(month)).append('/');
            builder.append(IntStrings.intToString(day)).append('/');
            builder.append(IntStrings.intToString(year));
            return builder;
        }

        @Override
        public void draw(Batch batch, float parentAlpha) {
            // Indexes 0 to 7 are read, so the array must hold at least eight entries; a null entry
            // leaves only the rank drawn.
            SaveState.Record[] records = JewelsGame.gameData.recordsFor(mode);
            for (int i = 0; i < 8; i++) {
                // rows go downwards from the top, 50 apart
                float x = getX(), y = 472.0f + getY() - 15 - ((i + 1) * 50);
                // With that y, row 0 sits at getY() + 407 and row 7 at getY() + 57, and the rank
                // is centred at x + 32.
                Numbers.drawAligned(batch, IntStrings.intToString(i + 1), x + 32, y + 7, 36, Numbers.Align.Center);
                if (records[i] != null) {
                    // The record's stars field goes through formatDate and is drawn as the date.
                    Numbers.drawText(batch, formatDate(records[i].stars), x + 85, y + 14, 22);
                    Numbers.drawAligned(batch, IntStrings.intToString(records[i].score), x + 373, y + 14, 22, Numbers.Align.Right);
                }
            }
        }
    }
}
