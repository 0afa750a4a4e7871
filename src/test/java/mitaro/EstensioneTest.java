/*
 * Checks the game functions that scripts call, using the game folder src/test/resources/prova with
 * a Registro that records output. Most tests send "usa prova <cosa>" to run a script check, then
 * compare the printed text with what Gioco's Java getters report. JUnit builds a fresh Registro
 * and Gioco for each test.
 */
package mitaro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;
import java.util.concurrent.locks.Lock;

import org.junit.Test;

public class EstensioneTest
{
	/**
	 * Collects every line the game prints, so one command's reply can be cut out of it.
	 */
	private Registro io = new Registro();
	private Gioco gioco = new Gioco(new File("src/test/resources/prova"), io);

	/**
	 * Sends cosa after the item name and returns only the text written while that command ran.
	 */
	private String prova(String cosa)
	{
		return io.comando(gioco, "usa prova " + cosa);
	}

	{
		// Instance initializers run after the field initializers above, so gioco already exists
		// here; picking up "prova" puts the item in the inventory before every test.
		io.comando(gioco, "prendi prova");
	}

	@Test
	public void inventarioEPietreMiliari()
	{
		assertTrue(prova("oggetti").contains("-- Ora hai: sasso\nsasso:0 nulla:1"));
		assertTrue(io.comando(gioco, "inv").contains("* sasso"));
		prova("togli");
		assertFalse(gioco.playerHaOggetto("sasso"));
		// The milestone is shown as given and then taken, and afterwards playerHaPietra must see
		// it gone.
		assertTrue(prova("pietre").contains("vittoria dai\nvittoria:0\nvittoria togli\nvittoria:1"));
		assertFalse(gioco.playerHaPietra("vittoria"));
		prova("svuota");
		assertTrue(io.comando(gioco, "inv").contains("Non hai niente con te."));
	}

	@Test
	public void doveSonoESpostamenti()
	{
		String s = prova("luoghi");
		// The reply must list the positions and then the NPC's entry and exit messages; the game
		// state must then agree with it.
		assertTrue(s.contains("player:uno gatto:due\ngatto entra.\ngatto esce a nord.\n"));
		assertEquals("due", gioco.posizionePlayer());
		assertTrue(io.comando(gioco, "guarda").contains("Stanza B"));
		assertEquals("due", gioco.getLocazioneNPC("gatto"));
	}

	@Test
	public void uscite()
	{
		assertTrue(prova("uscite").contains("2 false tre"));
		// The exit at index 1 of room uno starts open; after prova chiudi, est must leave the exit
		// list and vai est must be refused.
		assertTrue(gioco.uscitaAperta("uno", 1));
		assertTrue(io.comando(gioco, "uscite").contains(" * est"));
		prova("chiudi");
		assertFalse(io.comando(gioco, "uscite").contains(" * est"));
		assertTrue(io.comando(gioco, "vai est").contains("Tu... non puoi... PASSARE!"));
	}

	@Test
	public void parlareAlGiocatore()
	{
		// Registro.domanda returns risposta, so this answers the script's question with option 1;
		// opzioni keeps the choices that were offered.
		io.risposta = 1;
		assertTrue(prova("parla").contains("scelta:1 dado:0"));
		assertEquals(Arrays.asList("uno", "due"), io.opzioni);
	}

	@Test
	public void tempoMuoveGliNPC() throws InterruptedException
	{
		gioco.tempo.start();
		// Polls up to 30 times at 100 ms, about three seconds, for the time thread to move the
		// NPC.
		for (int n = 0; n < 30 && !io.testo.toString().contains("gatto entra."); n++)
			Thread.sleep(100);
		// Succeeding with tryLock on the gatto NPC's lock shows the time thread gave it up, even
		// though the script function fails after the move.
		Lock lock = gioco.listaNPC.get("gatto").getLock();
		boolean libero = false;
		for (int n = 0; n < 30 && !(libero = lock.tryLock()); n++)
			Thread.sleep(100);
		// Runs before the asserts, so a failing assertion cannot skip stopping the game.
		gioco.setFinito();
		assertTrue(io.testo.toString().contains("gatto entra."));
		assertEquals("uno", gioco.getLocazioneNPC("gatto"));
		assertTrue("gatto_func fallisce dopo lo spostamento: Tempo deve lasciare il lock", libero);
	}

	@Test
	public void perChiChiamaDaJava()
	{
		assertEquals(Arrays.asList("uno", "due", "tre"), Arrays.asList(gioco.getListaLocazioni().toArray()));
		assertEquals("Stanza A", gioco.getNomeEstesoLocazione("uno"));
		assertEquals(Arrays.asList("gatto"), Arrays.asList(gioco.getListaNPC().toArray()));
		assertEquals("Un gatto.", gioco.getDescrizioneNPC("gatto"));
		// An NPC name the game doesn't know gives null rather than an error.
		assertNull(gioco.getDescrizioneNPC("cane"));
		assertEquals("due", gioco.getLocazioneNPC("gatto"));
		assertEquals("Un sasso.", gioco.getDescrizioneOggetto("sasso"));
		// Each entry is "direction|room"; getUsciteVisibili leaves out hidden exits, so est in uno
		// starts hidden.
		assertEquals(Arrays.asList("nord|due", "est|tre"), gioco.getUsciteEDirezione("uno"));
		assertEquals(Arrays.asList("nord"), gioco.getUsciteVisibili("uno"));
		// The item is placed in room uno and must show under guarda, then disappear once it is
		// removed.
		gioco.daiOggettoLoc("sasso", "uno");
		assertTrue(io.comando(gioco, "guarda").contains("* sasso"));
		gioco.togliOggettoLoc("sasso", "uno");
		assertFalse(io.comando(gioco, "guarda").contains("* sasso"));
		gioco.setFinito();
		assertTrue(gioco.finito);
	}
}
