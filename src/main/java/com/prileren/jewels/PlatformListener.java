package com.prileren.jewels;

public interface PlatformListener {

    void initialize2();

    void onNotify(String message);

    void onRate();

    void onReward(int requestId);

    void onPromptConfirmed();
}
