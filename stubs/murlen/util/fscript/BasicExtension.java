/*
 * Stand-in for the FScript library (murlen.util.fscript): the functions that a
 * Java program offers to its scripts.
 */
package murlen.util.fscript;

import java.util.ArrayList;

public abstract class BasicExtension
{
	public abstract Object callFunction(String name, ArrayList params) throws FSException;
}
