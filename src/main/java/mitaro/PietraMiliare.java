/*
 * Holds a name and an event string, both set once in the constructor.
 */
package mitaro;

public class PietraMiliare
{
	private String nome;
	private String evento;
	
	public PietraMiliare(String nome, String evento)
	{
		this.nome = nome;
		this.evento = evento;
	}
	
	public String getNome()
	{
		return nome;
	}
	
	public String getEvento()
	{
		return evento;
	}
}
