/*
 * Callbacks from the game to its platform host; JewelsActivity implements them.
 */
package com.prileren.jewels;

public interface PlatformListener {

    void onMoreGames();

    void onNotify(String message);

    void onRate();

    void onReward(int requestId);

    void onPromptConfirmed();
}
