/*
 * Keeps the game's output in memory for tests: scrivi appends each text and a newline, and domanda
 * saves the offered options and answers with the preset risposta. comando remembers the length
 * before a command and returns only the text written after it.
 */
package mitaro;

import java.util.ArrayList;

class Registro implements BabaIO
{
	StringBuffer testo = new StringBuffer();
	String titolo;
	int risposta;
	ArrayList<String> opzioni;

	public int scrivi(String t)
	{
		testo.append(t).append("\n");
		return 0;
	}

	public int scriviDBG(String t)
	{
		return 0;
	}

	public int domanda(String t, ArrayList<String> o)
	{
		opzioni = new ArrayList<String>(o);
		return risposta;
	}

	public String leggi()
	{
		return "";
	}

	public void impostaTitolo(String t)
	{
		titolo = t;
	}

	String comando(GiocoInterfaccia gioco, String comando)
	{
		int da = testo.length();
		gioco.esaminaComando(comando);
		return testo.substring(da);
	}
}
