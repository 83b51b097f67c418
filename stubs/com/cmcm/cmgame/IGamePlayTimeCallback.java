// Stand-in for the game centre SDK's play-time callback (com.cmcm.cmgame, not served).
package com.cmcm.cmgame;

public interface IGamePlayTimeCallback {
    void gamePlayTimeCallback(String gameId, int playTimeInSeconds);
}
