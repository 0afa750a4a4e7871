/*
 * Stand-in for the FScript library (murlen.util.fscript): a small interpreter of
 * the FScript language as Mitaro's games write it, one statement a line.
 */
package murlen.util.fscript;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FScript
{
	private static final List<String> DOPPI = Arrays.asList("==", "!=", "<=", ">=", "&&", "||");

	private ArrayList<String> righe = new ArrayList<String>();
	private ArrayList<ArrayList<String>> parole = new ArrayList<ArrayList<String>>();
	// per if/elseif/else: il ramo seguente o endif; per while ed endwhile: l'altro capo; per func: endfunc
	private int[] salto;
	private HashMap<String, Integer> funzioni = new HashMap<String, Integer>();
	private ArrayList<BasicExtension> estensioni = new ArrayList<BasicExtension>();
	private Map<String, Object> globali = Collections.synchronizedMap(new HashMap<String, Object>());

	public FScript()
	{
	}

	public void registerExtension(BasicExtension estensione)
	{
		estensioni.add(estensione);
	}

	public void load(Reader sorgente) throws IOException
	{
		BufferedReader lettore = new BufferedReader(sorgente);
		String riga;
		while ((riga = lettore.readLine()) != null)
			righe.add(riga);
	}

	public Object run() throws IOException, FSException
	{
		parole.clear();
		funzioni.clear();
		salto = new int[righe.size()];
		ArrayList<Integer> aperti = new ArrayList<Integer>();
		for (int n = 0; n < righe.size(); n++)
		{
			ArrayList<String> t = dividi(n);
			parole.add(t);
			String primo = t.isEmpty() ? "" : t.get(0);
			String cima = aperti.isEmpty() ? "" : parole.get(aperti.get(aperti.size() - 1)).get(0);
			if (primo.equals("func"))
			{
				if (!aperti.isEmpty() || t.size() < 4 || !nome(t.get(1)) || !t.get(2).equals("(") || !t.get(t.size() - 1).equals(")"))
					throw errore(n, "func scritta male");
				funzioni.put(t.get(1), n);
			}
			if (primo.equals("if") || primo.equals("while") || primo.equals("func"))
			{
				aperti.add(n);
			}
			else if (primo.equals("elseif") || primo.equals("else") || primo.equals("endif")
				|| primo.equals("endwhile") || primo.equals("endfunc"))
			{
				boolean giusto = primo.equals("endwhile") ? cima.equals("while")
					: primo.equals("endfunc") ? cima.equals("func")
					: primo.equals("endif") ? cima.endsWith("if") || cima.equals("else")
					: cima.endsWith("if");
				if (!giusto)
					throw errore(n, primo + " fuori posto");
				int chi = aperti.remove(aperti.size() - 1);
				salto[chi] = n;
				salto[n] = chi;
				if (primo.startsWith("else"))
					aperti.add(n);
			}
		}
		if (!aperti.isEmpty())
			throw errore(aperti.get(0), "blocco non chiuso");
		return esegui(0, righe.size(), null);
	}

	public Object callScriptFunction(String name, ArrayList params) throws IOException, FSException
	{
		return funzione(name, params);
	}

	private Object funzione(String nome, ArrayList parametri) throws FSException
	{
		Integer inizio = funzioni.get(nome);
		if (inizio == null)
			throw new FSException("funzione non definita: " + nome);
		ArrayList<String> t = parole.get(inizio);
		HashMap<String, Object> locali = new HashMap<String, Object>();
		// func nome ( tipo nome , tipo nome )
		int n = 0;
		for (int i = 3; i + 1 < t.size() && !t.get(i).equals(")"); i += 3, n++)
			locali.put(t.get(i + 1), n < parametri.size() ? parametri.get(n) : vuoto(t.get(i)));
		return esegui(inizio + 1, salto[inizio], locali);
	}

	private Object esegui(int pc, int fine, Map<String, Object> locali) throws FSException
	{
		while (pc < fine)
		{
			ArrayList<String> t = parole.get(pc);
			String primo = t.isEmpty() ? "" : t.get(0);
			try
			{
				if (primo.equals("func"))
					pc = salto[pc] + 1;
				else if (primo.equals("int") || primo.equals("string"))
				{
					for (int i = 1; i < t.size(); i += 2)
					{
						if (!nome(t.get(i)) || (i + 1 < t.size() && !t.get(i + 1).equals(",")))
							throw new FSException("dichiarazione scritta male");
						(locali != null ? locali : globali).put(t.get(i), vuoto(primo));
					}
					pc++;
				}
				else if (primo.equals("if"))
				{
					while (parole.get(pc).get(0).endsWith("if") && !parole.get(pc).get(0).equals("endif")
						&& !vero(valuta(parole.get(pc), 1, locali)))
						pc = salto[pc];
					pc++;
				}
				else if (primo.equals("elseif") || primo.equals("else"))
				{
					while (!parole.get(pc).get(0).equals("endif"))
						pc = salto[pc];
					pc++;
				}
				else if (primo.equals("while"))
					pc = vero(valuta(t, 1, locali)) ? pc + 1 : salto[pc] + 1;
				else if (primo.equals("endwhile"))
					pc = salto[pc];
				else if (primo.equals("return"))
					return t.size() == 1 ? null : valuta(t, 1, locali);
				else if (primo.equals("") || primo.equals("endif"))
					pc++;
				else if (t.size() > 1 && t.get(1).equals("="))
				{
					Object valore = valuta(t, 2, locali);
					if (locali != null && locali.containsKey(primo))
						locali.put(primo, valore);
					else if (globali.containsKey(primo))
						globali.put(primo, valore);
					else
						throw new FSException("variabile non dichiarata: " + primo);
					pc++;
				}
				else
				{
					valuta(t, 0, locali);
					pc++;
				}
			}
			catch (FSException ex)
			{
				if (ex.getMessage().startsWith("riga "))
					throw ex;
				throw errore(pc, ex.getMessage());
			}
			catch (RuntimeException ex)
			{
				throw errore(pc, ex.toString());
			}
		}
		return null;
	}

	private Object valuta(ArrayList<String> t, int da, Map<String, Object> locali) throws FSException
	{
		Lettura l = new Lettura();
		l.t = t;
		l.p = da;
		l.locali = locali;
		Object valore = l.o();
		if (l.p != t.size())
			throw new FSException("inatteso: " + t.get(l.p));
		return valore;
	}

	private Object chiama(String nome, ArrayList argomenti) throws FSException
	{
		if (funzioni.containsKey(nome))
			return funzione(nome, argomenti);
		if (estensioni.isEmpty())
			throw new FSException("funzione non definita: " + nome);
		for (BasicExtension e : estensioni)
		{
			Object r = e.callFunction(nome, argomenti);
			if (r != null)
				return r;
		}
		return null;
	}

	private class Lettura
	{
		ArrayList<String> t;
		int p;
		Map<String, Object> locali;
		// vero dove un && o un || ha gia' deciso: le chiamate non si fanno
		boolean salta;

		boolean vede(String s)
		{
			if (p < t.size() && t.get(p).equals(s))
			{
				p++;
				return true;
			}
			return false;
		}

		Object o() throws FSException
		{
			Object a = e();
			while (vede("||"))
			{
				boolean prima = salta;
				salta = prima || vero(a);
				Object b = e();
				salta = prima;
				a = vero(a) || vero(b) ? 1 : 0;
			}
			return a;
		}

		Object e() throws FSException
		{
			Object a = confronto();
			while (vede("&&"))
			{
				boolean prima = salta;
				salta = prima || !vero(a);
				Object b = confronto();
				salta = prima;
				a = vero(a) && vero(b) ? 1 : 0;
			}
			return a;
		}

		Object confronto() throws FSException
		{
			Object a = somma();
			for (String op : new String[] {"==", "!=", "<=", ">=", "<", ">"})
			{
				if (vede(op))
				{
					Object b = somma();
					int d = numerico(a) && numerico(b) ? Integer.compare(numero(a), numero(b)) : testo(a).compareTo(testo(b));
					boolean r = op.equals("==") ? d == 0 : op.equals("!=") ? d != 0 : op.equals("<=") ? d <= 0
						: op.equals(">=") ? d >= 0 : op.equals("<") ? d < 0 : d > 0;
					return r ? 1 : 0;
				}
			}
			return a;
		}

		Object somma() throws FSException
		{
			Object a = prodotto();
			while (true)
			{
				if (vede("+"))
				{
					Object b = prodotto();
					a = a instanceof String || b instanceof String ? testo(a) + testo(b) : (Object) (numero(a) + numero(b));
				}
				else if (vede("-"))
					a = numero(a) - numero(prodotto());
				else
					return a;
			}
		}

		Object prodotto() throws FSException
		{
			Object a = unario();
			while (true)
			{
				if (vede("*"))
					a = numero(a) * numero(unario());
				else if (vede("/") || vede("%"))
				{
					String op = t.get(p - 1);
					int b = numero(unario());
					a = salta ? 0 : op.equals("/") ? numero(a) / b : numero(a) % b;
				}
				else
					return a;
			}
		}

		Object unario() throws FSException
		{
			if (vede("!"))
				return vero(unario()) ? 0 : 1;
			if (vede("-"))
				return -numero(unario());
			return primario();
		}

		Object primario() throws FSException
		{
			if (p >= t.size())
				throw new FSException("espressione incompleta");
			String s = t.get(p++);
			if (s.equals("("))
			{
				Object v = o();
				if (!vede(")"))
					throw new FSException("manca )");
				return v;
			}
			if (s.startsWith("\""))
				return s.substring(1);
			if (Character.isDigit(s.charAt(0)))
				return Integer.valueOf(s);
			if (!nome(s))
				throw new FSException("inatteso: " + s);
			if (vede("("))
			{
				ArrayList<Object> argomenti = new ArrayList<Object>();
				if (!vede(")"))
				{
					do
					{
						argomenti.add(o());
					}
					while (vede(","));
					if (!vede(")"))
						throw new FSException("manca ) dopo gli argomenti di " + s);
				}
				return salta ? (Object) 0 : chiama(s, argomenti);
			}
			if (locali != null && locali.containsKey(s))
				return locali.get(s);
			if (globali.containsKey(s))
				return globali.get(s);
			throw new FSException("variabile non dichiarata: " + s);
		}
	}

	private ArrayList<String> dividi(int n) throws FSException
	{
		String r = righe.get(n);
		ArrayList<String> t = new ArrayList<String>();
		int i = 0;
		while (i < r.length() && r.charAt(i) != '#')
		{
			char c = r.charAt(i);
			int j = i + 1;
			if (c == '"')
			{
				j = r.indexOf('"', j);
				if (j < 0)
					throw errore(n, "stringa non chiusa");
				// la stringa tiene davanti le sue virgolette
				t.add(r.substring(i, j++));
			}
			else if (Character.isLetterOrDigit(c) || c == '_')
			{
				while (j < r.length() && (Character.isLetterOrDigit(r.charAt(j)) || r.charAt(j) == '_'))
					j++;
				t.add(r.substring(i, j));
			}
			else if (!Character.isWhitespace(c))
			{
				if (j < r.length() && DOPPI.contains(r.substring(i, j + 1)))
					j++;
				t.add(r.substring(i, j));
			}
			i = j;
		}
		return t;
	}

	private FSException errore(int n, String messaggio)
	{
		return new FSException("riga " + (n + 1) + " (" + righe.get(n).trim() + "): " + messaggio);
	}

	private static boolean nome(String s)
	{
		return Character.isLetter(s.charAt(0)) || s.charAt(0) == '_';
	}

	private static Object vuoto(String tipo)
	{
		return tipo.equals("int") ? (Object) 0 : "";
	}

	private static boolean vero(Object x)
	{
		return x instanceof Integer ? (Integer) x != 0 : Boolean.TRUE.equals(x);
	}

	private static boolean numerico(Object x)
	{
		return x instanceof Integer || x instanceof Boolean;
	}

	private static int numero(Object x) throws FSException
	{
		if (x instanceof Boolean)
			return (Boolean) x ? 1 : 0;
		if (x instanceof Integer)
			return (Integer) x;
		throw new FSException("non e' un numero: " + x);
	}

	private static String testo(Object x)
	{
		return x == null ? "" : x.toString();
	}
}
