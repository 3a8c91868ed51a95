package com.evberia.holdem.fish;

/**
 * Marks the card types of the hand evaluator: a single Card and a Hand of cards.
 */
public interface ICards {
}
