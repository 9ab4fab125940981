/*
 * Declares an empty class with no fields or methods.
 */
package us.zenravio.kingslayer.MessageEditing;

public class DefaultIngameMessages {

}
