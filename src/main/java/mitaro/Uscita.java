/*
 * One exit from a location: a direction label, the target location id, and open and visible flags
 * that Locazione switches. Each setter returns the new value.
 */
package mitaro;

public class Uscita
{
	private String direzione;
	private Boolean aperta;
	private Boolean visibile;
	private String dove;

	/**
	 * The parameter order is visibile then aperta, the reverse of the field order.
	 */
	public Uscita(String direzione, Boolean visibile, Boolean aperta, String dove)
	{
		this.direzione = direzione;
		this.aperta = aperta;
		this.visibile = visibile;
		this.dove = dove;
	}

	public String getDirezione()
	{
		return direzione;
	}

	public Boolean getAperta()
	{
		return aperta;
	}

	public Boolean getVisibile()
	{
		return visibile;
	}

	public String getDove()
	{
		return dove;
	}

	public Boolean setAperta(Boolean stato)
	{
		aperta = stato;
		return aperta;
	}

	public Boolean setVisibile(Boolean stato)
	{
		visibile = stato;
		return visibile;
	}
}
