// Stand-in for the game centre SDK's click callback (com.cmcm.cmgame, not served).
package com.cmcm.cmgame;

public interface IGameClickCallback {
    void gameClickCallback(String gameName, String gameId);
}
