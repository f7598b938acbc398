package com.cybenia.common;

/**
 * Mini-game hosting options that the pay notices consult before telling the server to ship.
 */
public class AldMiniGames {

    private static AldMiniGames instance;

    public static AldMiniGames getInstance() {
        if (instance == null) {
            instance = new AldMiniGames();
        }
        return instance;
    }

    /**
     * True means the game chose to skip the shipment notice. No game option for that reaches the
     * SDK, so notices are always sent.
     */
    public boolean notifyGameShipment() {
        // Callers send the shipment notice whenever this is false, which it always is here.
        return false;
    }
}
