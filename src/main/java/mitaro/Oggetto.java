/*
 * Item data set at construction: a name, a description and a mobile flag, which getMobile reads
 * through a volatile field.
 */
package mitaro;

public class Oggetto
{
	private String nome;
	private String descrizione;
	private volatile Boolean mobile;

	public Oggetto(String nome, String descrizione, Boolean mobile)
	{
		this.nome = nome;
		this.descrizione = descrizione;
		this.mobile = mobile;
	}

	public String getNome()
	{
		return nome;
	}

	public String getDescrizione()
	{
		return descrizione;
	}
	
	public Boolean getMobile()
	{
		return mobile;
	}
}
