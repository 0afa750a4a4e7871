/*
 * A character with a name, a description and a current location id. Tempo runs the NPC's script
 * only when tryLock on this shared lock succeeds, so an NPC whose lock is already held is skipped.
 */
package mitaro;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class NPC
{
	private String nome;
	private String descrizione;
	private String idLocAttuale;
	private ReentrantLock lock;

	public NPC(String nome, String descrizione)
	{
		this.nome = nome;
		this.descrizione = descrizione;
		lock = new ReentrantLock();
	}

	public String getNome()
	{
		return nome;
	}

	public String getDescrizione()
	{
		return descrizione;
	}

	public void setIdLocAttuale(String idLoc)
	{
		idLocAttuale = idLoc;
	}

	public String getIdLocAttuale()
	{
		return idLocAttuale;
	}

	public Lock getLock()
	{
		return lock;
	}

}
