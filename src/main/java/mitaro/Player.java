/*
 * The player's name, current location id, an inventory of object names and a progress list of
 * strings. Both lists allow duplicates. Removals take out only the first equal entry, and lookups
 * compare entries with equals.
 */
package mitaro;

import java.util.ArrayList;

public class Player
{
	private String nome;
	private String locazione;
	private ArrayList<String> inventario;
	private ArrayList<String> progresso;

	public Player(String nome, String locazione)
	{
		this.nome = nome;
		this.locazione = locazione;
		inventario = new ArrayList<String>();
		progresso = new ArrayList<String>();
	}

	public String getNome()
	{
		return nome;
	}

	public String getLocazione()
	{
		return locazione;
	}

	public void setLocazione(String locazione)
	{
		this.locazione = locazione;
	}

	/**
	 * Returns a copy as an array, so callers cannot change the inventory through it.
	 */
	public String[] getInventario()
	{
		String[] lista = new String[inventario.size()];
		lista = inventario.toArray(lista);
		return lista;
	}

	public Boolean aggiungiOggetto(String cosa)
	{
		Boolean risultato = false;

		// A null is refused and reported as false. This keeps null out of the list, so the equals
		// calls made on entries during lookups never hit a null.
		if (cosa != null)
		{
			inventario.add(cosa);
			risultato = true;
		}

		return risultato;
	}

	public String togliOggetto(String oggetto)
	{
		String risultato = null;
		Boolean trovato = false;
		int c = 0;

		// c stays on the match so the same entry is read and removed. The method returns null when
		// the object is absent.
		while (c < inventario.size() && !trovato)
		{
			if (inventario.get(c).equals(oggetto))
			{
				trovato = true;
			}
			if (!trovato)
				c++;
		}
		if (trovato)
		{
			risultato = inventario.get(c);
			inventario.remove(c);
		}

		return risultato;
	}

	public Boolean aggiungiPietra(String cosa)
	{
		if (cosa != null)
		{
			return progresso.add(cosa);
		}
		else
			return false;
	}

	public Boolean togliPietra(String cosa)
	{
		// ArrayList.remove(Object) drops only the first equal entry and returns false when there
		// is none.
		return progresso.remove(cosa);
	}

	public void svuotaInventario()
	{
		inventario.clear();
	}
	
	public Boolean haOggetto(String oggetto)
	{
		Boolean risultato = false;
		int c;

		for (c = 0; c < inventario.size() && !risultato; c++)
		{
			if (inventario.get(c).equals(oggetto))
			{
				risultato = true;
			}
		}

		return risultato;
	}
	
	public Boolean haPietra(String pietra)
	{
		Boolean risultato = false;
		int c;

		for (c = 0; c < progresso.size() && !risultato; c++)
		{
			if (progresso.get(c).equals(pietra))
			{
				risultato = true;
			}
		}

		return risultato;
	}
}
