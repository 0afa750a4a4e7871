/*
 * Starts the whole program on esempio and finds its window among the open AWT frames. The text
 * area and the input field are found by their place in the content pane: index 0 is the scroll
 * pane and index 1 is the field. The test waits up to five seconds for the opening text, types a
 * command, and checks the echoed command, the reply and that the field is cleared.
 */
package mitaro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class MainTest
{
	@Test
	public void partenzaNellaFinestra() throws Exception
	{
		Main main = new Main(new String[] {"esempio"});
		NewJFrame finestra = null;
		for (Frame f : Frame.getFrames())
			if (f instanceof NewJFrame)
				finestra = (NewJFrame) f;
		JTextArea testo = (JTextArea) ((JScrollPane) finestra.getContentPane().getComponent(0)).getViewport().getView();
		final JTextField campo = (JTextField) finestra.getContentPane().getComponent(1);
		for (int n = 0; n < 50 && !testo.getText().contains("Uscite"); n++)
			Thread.sleep(100);
		// Runs on the Swing event thread and waits for it to finish; postActionEvent calls the
		// field's action listeners directly, so they have run before the asserts.
		SwingUtilities.invokeAndWait(new Runnable()
		{
			public void run()
			{
				campo.setText("prendi quadro");
				campo.postActionEvent();
			}
		});
		// Stops the game before the asserts, so a failure cannot leave it running.
		main.game.setFinito();
		assertEquals("Mitaro - La casa del gatto", finestra.getTitle());
		assertTrue(testo.getText().startsWith("Sei entrato in una vecchia casa."));
		assertTrue(testo.getText().contains("\nIngresso\n"));
		assertTrue(testo.getText().contains("-- prendi quadro\n\nNon puoi prendere: quadro\n"));
		assertEquals("", campo.getText());
	}
}
