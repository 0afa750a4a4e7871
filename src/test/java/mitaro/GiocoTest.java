/*
 * Drives the example game in the esempio folder through typed commands. Each command goes through
 * Registro, which returns only the text that command printed, and each test checks both that reply
 * and the game state through posizionePlayer, playerHaOggetto and playerHaPietra. JUnit builds a
 * new Gioco for every test, so each test starts in ingresso with an empty inventory.
 */
package mitaro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import org.junit.Test;

public class GiocoTest
{
	private Registro io = new Registro();
	private Gioco gioco = new Gioco(new File("esempio"), io);

	private String fai(String comando)
	{
		return io.comando(gioco, comando);
	}

	@Test
	public void partenzaDaInizioFunc()
	{
		// Only the constructor has run at this point, so it must already have set the title
		// through Registro.impostaTitolo.
		assertEquals("Mitaro - La casa del gatto", io.titolo);
		assertEquals("Viandante", gioco.giocatore.getNome());
		assertEquals("ingresso", gioco.posizionePlayer());
	}

	@Test
	public void partenzaSenzaCartella()
	{
		// pom.xml is a file and not a folder, and the constructor reports this on System.out; the
		// stream is captured, and the finally block restores it even if the constructor throws.
		PrintStream prima = System.out;
		ByteArrayOutputStream uscita = new ByteArrayOutputStream();
		System.setOut(new PrintStream(uscita));
		try
		{
			new Gioco(new File("pom.xml"), io);
		}
		finally
		{
			System.setOut(prima);
		}
		assertTrue(uscita.toString().contains("Non hai passato una directory corretta"));
	}

	@Test
	public void guarda()
	{
		String s = fai("guarda");
		// The exact line breaks are checked, and the hidden est exit must not appear anywhere.
		assertTrue(s.contains("Ingresso\nL'ingresso di una vecchia casa."));
		assertTrue(s.contains("Oggetti:\n* quadro\nUscite: \n* nord\n* giu\n"));
		assertFalse(s.contains("est"));
		assertTrue(fai("guarda quadro").contains("quadro: Un quadro storto"));
	}

	@Test
	public void guardaPersoneECoseAssenti()
	{
		// An NPC in another room and an unknown name give different replies; after the move north
		// the gatto is listed and can be looked at.
		assertTrue(fai("guarda gatto").contains("gatto non è qui."));
		assertTrue(fai("guarda nulla").contains("Non so che cosa guardare..."));
		assertTrue(fai("vai nord").contains("Persone:\n* gatto"));
		assertTrue(fai("guarda gatto").contains("Guardi gatto: Un gatto nero"));
	}

	@Test
	public void vai()
	{
		String s = fai("vai nord");
		assertTrue(s.contains("Sul tavolo luccica qualcosa.\n\nCucina\nUna cucina piena di polvere."));
		assertEquals("cucina", gioco.posizionePlayer());
	}

	@Test
	public void vaiUsciteChiuseNascosteEAssenti()
	{
		// Covers a closed exit, a missing exit and a missing argument, none of which moves the
		// player; going east and back must then make est appear under uscite.
		assertTrue(fai("vai giu").contains("Tu... non puoi... PASSARE!"));
		assertTrue(fai("vai ovest").contains("Non esiste l'uscita ovest"));
		assertTrue(fai("vai").contains("Vai dove?"));
		assertEquals("ingresso", gioco.posizionePlayer());
		assertTrue(fai("vai est").contains("Giardino"));
		fai("vai ovest");
		assertTrue(fai("uscite").contains(" * est"));
	}

	@Test
	public void apriConLaChiave()
	{
		fai("vai nord");
		fai("prendi chiave");
		fai("vai sud");
		// apri takes an exit and an item, and the player must carry the key; going down then
		// awards the tesoro milestone.
		assertTrue(fai("apri giu chiave").contains("la botola si apre"));
		assertTrue(fai("vai giu").contains("hai trovato il tesoro!\n\nCantina"));
		assertTrue(gioco.playerHaPietra("tesoro"));
	}

	@Test
	public void apriSenzaUscitaOggettoOArgomenti()
	{
		assertTrue(fai("apri su").contains("L'uscita su non esiste."));
		// The exit check comes before the item check, so a missing exit is reported even though
		// the player has no chiave.
		assertTrue(fai("apri su chiave").contains("L'uscita su non esiste."));
		assertTrue(fai("apri giu chiave").contains("Non hai chiave"));
		assertTrue(fai("apri").contains("Che cosa apri"));
		assertFalse(gioco.uscitaAperta("ingresso", 1));
	}

	@Test
	public void funzioneChiamataConMenoEPiuArgomenti()
	{
		// The script functions must work both with fewer words than they take (no key) and with
		// more (extra words after gatto).
		assertTrue(fai("apri giu").contains("La botola e' chiusa a chiave."));
		fai("vai nord");
		assertTrue(fai("parla gatto micio e basta").contains("Il gatto fa le fusa."));
	}

	@Test
	public void prendiELascia()
	{
		fai("vai nord");
		assertTrue(fai("prendi chiave").contains("Hai preso: chiave"));
		assertFalse(fai("guarda").contains("* chiave"));
		assertTrue(gioco.playerHaOggetto("chiave"));
		assertTrue(fai("lascia chiave").contains("Hai lasciato: chiave"));
		assertTrue(fai("guarda").contains("* chiave"));
		assertFalse(gioco.playerHaOggetto("chiave"));
	}

	@Test
	public void prendiELasciaOggettiImpossibili()
	{
		// quadro is in the room but cannot be taken; chiave lies in the cucina to the north, so it
		// is not here yet.
		assertTrue(fai("prendi quadro").contains("Non puoi prendere: quadro"));
		assertTrue(fai("prendi chiave").contains("Non c'è chiave, qui."));
		assertTrue(fai("prendi").contains("Che cosa prendi?"));
		assertTrue(fai("lascia").contains("Che cosa lasci?"));
		assertFalse(gioco.playerHaOggetto("quadro"));
	}

	@Test
	public void inventario()
	{
		assertTrue(fai("inv").contains("Non hai niente con te."));
		fai("vai nord");
		fai("prendi chiave");
		assertTrue(fai("inventario").contains("Inventario:\n* chiave"));
	}

	@Test
	public void uscite()
	{
		// Unlike guarda, uscite puts a space before each "*", and nothing may follow the list.
		assertTrue(fai("uscite").endsWith("Uscite:\n * nord\n * giu\n"));
	}

	@Test
	public void usa()
	{
		// Using the picture reveals the est exit, and it then appears under uscite.
		assertTrue(fai("usa quadro").contains("dietro c'e' una porta verso est!"));
		assertTrue(fai("uscite").contains(" * est"));
		fai("vai nord");
		fai("prendi chiave");
		assertTrue(fai("usa chiave").contains("Forse apre la botola"));
	}

	@Test
	public void usaOggettoAssente()
	{
		assertTrue(fai("usa chiave").contains("Non hai chiave!"));
		assertTrue(fai("usa").contains("Usa che cosa?"));
	}

	@Test
	public void parla()
	{
		fai("vai nord");
		assertTrue(fai("parla gatto").contains("Il gatto ti guarda: miao?"));
	}

	@Test
	public void parlaConChiNonEQui()
	{
		// The gatto exists but is in another room, yet it gets the same reply as an unknown name,
		// unlike guarda.
		assertTrue(fai("parla gatto").contains("Non posso parlare con gatto"));
		assertTrue(fai("parla nessuno").contains("Non posso parlare con nessuno"));
		assertTrue(fai("parla").contains("Parla con chi?"));
	}
}
