/*
 * Stand-in for the FScript library (murlen.util.fscript): the error of a script.
 */
package murlen.util.fscript;

public class FSException extends Exception
{
	public FSException(String messaggio)
	{
		super(messaggio);
	}
}
