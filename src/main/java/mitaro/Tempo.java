/*
 * A background loop that runs until gioco.finito is set. On each pass it calls each NPC's script
 * function "<name>_func" with the arguments "normale" and "", then sleeps for five seconds.
 */
package mitaro;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.locks.Lock;
import java.util.logging.Level;
import java.util.logging.Logger;

import murlen.util.fscript.FSException;

class Tempo implements Runnable
{
	Gioco gioco;
	BabaIO destinatario;

	@Override
	public void run()
	{		
		while (!gioco.finito)
		{
			
			try
			{
				// ogni 5 secondi esegue lo script di ogni NPC non occupato
				for (String chi : gioco.listaNPC.keySet())
				{
					Lock l = gioco.listaNPC.get(chi).getLock();
					// tryLock skips an NPC whose lock another thread holds instead of waiting for
					// it. The finally block releases the lock even when the script throws.
					if (l.tryLock())
					{
						try
						{
							ArrayList parametri = new ArrayList();
							parametri.add("normale");
							parametri.add("");
							gioco.interprete.callScriptFunction(chi+"_func",parametri);
						}
						catch (IOException ex) {Logger.getLogger(Gioco.class.getName()).log(Level.SEVERE, null, ex);}
						catch (FSException ex) {Logger.getLogger(Gioco.class.getName()).log(Level.SEVERE, null, ex);}
						finally
						{
							l.unlock();
						}

					}
				}
				Thread.sleep(5000);
			}
			catch (InterruptedException ex)
			{
				// An interrupt is only written to debug output, and the loop keeps going while
				// finito is false.
				gioco.dest.scriviDBG(ex.toString());
			}
		}
	}

	public Tempo(BabaIO destinatario, Gioco gioco)
	{
		this.gioco = gioco;

		this.destinatario = destinatario;
	}
}
