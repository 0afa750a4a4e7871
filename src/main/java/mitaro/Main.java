/*
 * Shows the window and builds the game from the last command-line argument as a path, or an empty
 * path if there are none. It then hands the game to the window as its command handler and starts
 * the game on its own thread.
 */
package mitaro;

import java.io.File;

public class Main
{
	Gioco game;
	private NewJFrame finestrella = new NewJFrame();

	public Main(String[] args)
	{
		finestrella.setVisible(true);
		File doveSiTrova = new File(args.length > 0 ? args[args.length-1] : "");
		game = new Gioco(doveSiTrova, finestrella);
		finestrella.setGiocoInterfaccia(game);


		Thread ilGioco = new Thread(game);
		ilGioco.start();

	}

	public static void main(String[] args)
	{
		new Main(args);
	}
}
