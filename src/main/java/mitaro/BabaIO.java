/*
 * Contract for the game's text I/O: plain and debug output, multiple-choice questions, reading
 * input and setting a title.
 */
package mitaro;

import java.util.ArrayList;

public interface BabaIO
{
	public int scrivi(String testo);
	
	public int scriviDBG(String testo);
	
	public int domanda(String testo, ArrayList<String> opzioni);
	
	public String leggi();
	
	public void impostaTitolo(String titolo);
}
