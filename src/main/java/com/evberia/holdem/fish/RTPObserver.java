package com.evberia.holdem.fish;

/**
 * 
 * Controllers communicate with the top level Player controller that something is happening at a Poker Room.
 */
public interface RTPObserver {
    
    /**
     * Reports action code pAction for the player identified by pID.
     */
    void actionForPlayer(int pAction, int pID) ;
    
}
