/*
 * A location holding its name, description, id, an ordered list of exits and a list of object
 * names. Exits are addressed either by index in insertion order or by direction, which
 * getNumeroUscita resolves to the first exit with that direction. Index-based setters ignore
 * indexes past the end. Direction-based setters swallow the exception raised when the direction is
 * missing, so they do nothing.
 */
package mitaro;

import java.util.ArrayList;

public class Locazione
{
	private String nome;
	private String descrizione;	
	private String id;
	private ArrayList<Uscita> listaUscite;
	private ArrayList<String> listaOggetti;

	public Locazione(String nome, String descrizione, String id)
	{
		this.nome = nome;
		this.descrizione = descrizione;
		this.id = id;
		listaUscite = new ArrayList<Uscita>();
		listaOggetti = new ArrayList<String>();
	}

	public Boolean aggiungiUscita(Uscita uscita)
	{
		return listaUscite.add(uscita);
	}

	public Boolean aggiungiOggetto(String oggetto)
	{
		return listaOggetti.add(oggetto);
	}

	public Boolean haOggetto(String oggetto)
	{
		Boolean ris = false;
		// Stops at the first equal name. The list can hold duplicates because aggiungiOggetto does
		// not check for them.
		for (int c = 0; c < listaOggetti.size() && !ris; c++)
		{
			if (listaOggetti.get(c).equals(oggetto))
				ris = true;
		}
		return ris;
	}

	public String getNome()
	{
		return nome;
	}

	public String getDescrizione()
	{
		return descrizione;
	}

	public String getId()
	{
		return id;
	}

	public int getNumeroUscite()
	{
		return listaUscite.size();
	}

	/**
	 * Lists only visible exits, by direction, in insertion order.
	 */
	public ArrayList<String> getDirezioneUsciteVisibili()
	{
		ArrayList<String> risultato = new ArrayList<String>();

		for (int c = 0; c < listaUscite.size(); c++)
		{
			if (listaUscite.get(c).getVisibile())
				risultato.add(listaUscite.get(c).getDirezione());
		}

		return risultato;
	}
	
	/**
	 * Lists every exit, visible or not, as "direction|id", for example "nord|cucina". Callers
	 * split on the pipe.
	 */
	public ArrayList<String> getDirezioneEDoveUscite()
	{
		ArrayList<String> ris = new ArrayList<String>();
		for (Uscita c : listaUscite)
		{
			ris.add(c.getDirezione() + "|" + c.getDove());
		}
		return ris;
	}

	public Boolean haUscita(String direzione)
	{
		Boolean ris= false;
		int c = 0;
		while (!ris && c < listaUscite.size())
		{
			if (listaUscite.get(c).getDirezione().equals(direzione))
				ris = true;
			c++;
		}
			
		return ris;
	}
	
	public String getIdUscita(int indice)
	{
		// Returns null for an index past the end.
		if (indice < listaUscite.size())
		{
			return listaUscite.get(indice).getDove();
		}
		else
		{
			return null;
		}
	}

	public Integer getNumeroUscita(String direzione)
	{
		Boolean presente = false;
		int quale = 0;

		while (!presente && quale < listaUscite.size())
		{
			if (listaUscite.get(quale).getDirezione().equals(direzione))
			{
				presente=true;
			}
			quale++;
		}

		if (presente)
		{
			// quale is incremented even after the match, so one is subtracted. A match at position
			// 2 leaves quale at 3 and returns 2.
			return quale-1;
		}
		else
		{
			// The result is -1 when the direction is absent. Inside the direction setters this
			// makes get(-1) throw, which is caught, so nothing changes.
			return -1;
		}
	}

	public Boolean getAperta(int indice)
	{
		// Any out-of-range index, including -1 from getNumeroUscita, reads as closed.
		if (indice < listaUscite.size() && indice >= 0)
			return listaUscite.get(indice).getAperta();
		return false;
	}

	public void setAperta(int indice)
	{
		if (indice < listaUscite.size())
			listaUscite.get(indice).setAperta(true);
	}

	public void setAperta(String direzione)
	{
		try
		{
			listaUscite.get(getNumeroUscita(direzione)).setAperta(true);
		}
		catch(Exception ex)
		{
		}
	}

	public void setChiusa(int indice)
	{
		if (indice < listaUscite.size())
			listaUscite.get(indice).setAperta(false);
	}
	
	public void setChiusa(String direzione)
	{
		try
		{
			listaUscite.get(getNumeroUscita(direzione)).setAperta(false);
		}
		catch(Exception ex)
		{
		}
	}

	public void setVisibile(int indice)
	{
		if (indice < listaUscite.size())
			listaUscite.get(indice).setVisibile(true);
	}
	
	public void setVisibile(String direzione)
	{
		try
		{
			listaUscite.get(getNumeroUscita(direzione)).setVisibile(true);
		}
		catch(Exception ex)
		{
		}
	}

	public void setInvisibile(int indice)
	{
		if (indice < listaUscite.size())
			listaUscite.get(indice).setVisibile(false);
	}
	
	public void setInvisibile(String direzione)
	{
		try
		{
			listaUscite.get(getNumeroUscita(direzione)).setVisibile(false);
		}
		catch(Exception ex)
		{
		}
	}	

	public String dovePorta(int indice)
	{
		if (indice < listaUscite.size())
			return listaUscite.get(indice).getDove();
		// Returns an empty string past the end, not null as getIdUscita does.
		return "";
	}


	public String raccogliOggetto(String oggetto)
	{
		int c = 0;
		Boolean trovato = false;
		String risultato = null;

		// c is not advanced on a match, so the same index is read and then removed. Only the first
		// copy is taken, and the method returns null if there is none.
		while (c < listaOggetti.size() && !trovato)
		{
			if (listaOggetti.get(c).equals(oggetto))
			{
				trovato = true;
			}
			if (!trovato)
				c++;
		}
		if (trovato)
		{
			risultato = listaOggetti.get(c);
			listaOggetti.remove(c);
		} 

		return risultato;
	}

	public String[] getListaOggetti()
	{

		// Returns a new array, so later changes to the list do not show in it.
		String[] lista = new String[listaOggetti.size()];
		lista = listaOggetti.toArray(lista);
		return lista;
	}
}
