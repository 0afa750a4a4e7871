/*
 * Connects script calls to the game. callFunction matches the function name against a fixed set of
 * names, casts the parameters to String or Integer, and forwards them to the Gioco given to the
 * constructor. Query branches return a value, while action branches fall through and return null.
 * The Boolean checks are returned as 0 for true and 1 for false.
 */
package mitaro;

import java.util.ArrayList;
import java.util.Random;

import murlen.util.fscript.BasicExtension;
import murlen.util.fscript.FSException;

public class Estensione extends BasicExtension
{

	

	private Gioco refGioco;
	private Random rnd;

	public Estensione(Gioco g)
	{
		refGioco = g;
		rnd = new Random();
	}

    @Override
	public Object callFunction(String name, ArrayList params) throws FSException
	{
		if (name.equals("doveNPC"))
		{
			return refGioco.posizioneNPC((String) params.get(0));
		}
		else if (name.equals("inInventario"))
		{
			// A found item maps to 0 and a missing one to 1, so scripts must test for 0 to mean
			// "present".
			Boolean ris = refGioco.playerHaOggetto((String) params.get(0));
			if (ris)
				return 0;
			else
				return 1;
		}
		else if (name.equals("inPM"))
		{
			Boolean ris = refGioco.playerHaPietra((String) params.get(0));
			if (ris)
				return 0;
			else
				return 1;
		}
		else if (name.equals("dovePlayer"))
		{
			return refGioco.posizionePlayer();
		}
		else if (name.equals("daiOggetto"))
		{
			refGioco.daiOggettoPlayer((String) params.get(0));
		}
		else if (name.equals("daiPM"))
		{
			refGioco.daiPietra((String) params.get(0));
		}
		else if (name.equals("togliOggetto"))
		{
			refGioco.togliOggettoPlayer((String) params.get(0));
		}
		else if (name.equals("togliPM"))
		{
			refGioco.togliPietra((String) params.get(0));
		}
		else if (name.equals("random"))
		{
			Integer limite = (Integer) params.get(0);
			// nextInt returns 0 to limite-1, so 6 gives 0 to 5. It throws if limite is zero or
			// negative.
			return rnd.nextInt(limite);
		}
		else if (name.equals("quanteUscite"))
		{
			return refGioco.getNumeroUscite((String) params.get(0));
		}
		else if (name.equals("aperta"))
		{
			return refGioco.uscitaAperta((String) params.get(0), (Integer) params.get(1));
		}
		else if (name.equals("dammiIdLoc"))
		{
			return refGioco.direzioneUscita((String) params.get(0), (Integer) params.get(1));
		}
		else if (name.equals("scrivi"))
		{
			String s = "";
			// Joins every parameter with no separator, so the parameters "a" and 3 print as "a3".
			for (int n = 0; n < params.size(); n++)
			{
				s += params.get(n);
			}
				
			refGioco.scrivi(s);
		}
		else if (name.equals("domanda"))
		{
			String testo = (String) params.get(0);
			// Removing the prompt leaves only the options in params, and that list is passed on as
			// the choices.
			params.remove(0);
			return refGioco.domanda(testo, params);
		}
		else if (name.equals("spostaNPC"))
		{
			// params 0 is the NPC name and params 1 is the destination id. Arrival is announced
			// only when the destination is the player's current location.
			if (refGioco.posizionePlayer().equals((String) params.get(1)))
				refGioco.scrivi((String) params.get(0)+ " entra.");
			// When the NPC is leaving the player's location, its exits are searched for one
			// leading to the destination so the direction can be named. If several exits match,
			// the last one wins.
			if (refGioco.posizionePlayer().equals(refGioco.getLocazioneNPC((String) params.get(0))))
			{
				ArrayList<String> uscite = refGioco.getUsciteEDirezione(refGioco.posizionePlayer());
				String[] divi;
				String doveEsce = null; 
				// ogni voce e' "direzione|idLocazione"
				for (String voce : uscite)
				{
					divi = voce.split("[|]");
					if (((String) params.get(1)).equals(divi[1]) )
						doveEsce = divi[0];
				}
				if (doveEsce != null)
					refGioco.scrivi((String) params.get(0) +" esce a " + doveEsce + ".");
				else
					refGioco.scrivi((String) params.get(0) +" esce" );
					
			}
			// The move comes after both messages, so both location checks above still see the
			// NPC's old position.
			refGioco.spostaNPC((String) params.get(0), (String) params.get(1));
		}
		else if (name.equals("spostaPlayer"))
		{
			refGioco.spostaPlayer((String) params.get(0));
		}
		else if (name.equals("svuotaInventario"))
		{
			refGioco.svuotaInventario();
		}
		else if (name.equals("apri"))
		{
			refGioco.apriUscita((String) params.get(0), (String) params.get(1));
		}
		else if (name.equals("chiudi"))
		{
			refGioco.chiudiUscita((String) params.get(0), (String) params.get(1));
		}
		else if (name.equals("visibile"))
		{
			refGioco.rendiVisibile((String) params.get(0), (String) params.get(1));
		}
		else if (name.equals("invisibile"))
		{
			refGioco.rendiInvisibile((String) params.get(0), (String) params.get(1));
		}
		// Unknown names and all action branches end here with null.
		return null;
	}
}
