/*
 * Declares Soulfont with no fields or methods.
 */
package us.zenravio.kingslayer.PassiveAbilities;

public class Soulfont {
}
