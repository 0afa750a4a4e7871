/*
 * Lets the window pass an input string to the game, which returns an int.
 */
package mitaro;

public interface GiocoInterfaccia
{
	public int esaminaComando(String input);
}
