/*
 * Loads a text adventure from one directory and then plays it by turning typed commands into state
 * changes and script calls. The constructor reads .baba files into the object, NPC and milestone
 * maps, .loc files into the location map, and .script files into one FScript interpreter. It then
 * asks the script's inizio_func for the player's name, description and starting location. run()
 * starts play and the timer thread, and esaminaComando sends each command to a comando* method.
 * Those methods and the public methods at the end share the same maps and player, and script hooks
 * are found by the naming rule id + "_func".
 */
package mitaro;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import murlen.util.fscript.FSException;
import murlen.util.fscript.FScript;

/**
 * run() is the Runnable entry point and esaminaComando the per-command one; both do nothing when
 * loading did not finish.
 */
public class Gioco implements Runnable, GiocoInterfaccia {
    /**
     * Locations keyed by the id taken from the [id] header of a .loc block; insertion order is
     * kept, so listings follow load order.
     */
    LinkedHashMap<String, Locazione> locazioni;
    /**
     * Object definitions keyed by nome; locations and the inventory refer to objects only by this
     * string, so descriptions and the mobile flag are always looked up here.
     */
    LinkedHashMap<String, Oggetto> oggetti;
    /**
     * Milestones keyed by nome; one named "inizio" must exist, because its event text becomes the
     * title at load time.
     */
    LinkedHashMap<String, PietraMiliare> pietreMiliari;
    /**
     * NPCs keyed by nome; each holds the id of the location it stands in, which guarda and parla
     * compare with the player's location.
     */
    LinkedHashMap<String, NPC> listaNPC;
    Player giocatore;
    Thread tempo;
    /**
     * Receives all game text, debug messages and questions.
     */
    BabaIO dest;
    /**
     * Three states: null means loading did not finish, so commands and run() do nothing; false
     * means the game is running; true, set by setFinito, lets run() return.
     */
    Boolean finito;
    /**
     * One interpreter holds every loaded script, and all hooks are called through it by name.
     */
    FScript interprete;
    
    public Gioco(File dove, BabaIO d) {
        // On a non-directory the constructor returns at once, leaving every field null; finito
        // being null then marks the game as not loaded.
        if (!dove.isDirectory()) {
            System.out.println("Non hai passato una directory corretta");
            return;
        }
        try {
            dest = d;
            interprete = new FScript();
            // The extension receives this instance, which gives scripts a reference to the game.
            interprete.registerExtension(new Estensione(this));
            listaNPC = new LinkedHashMap();
            locazioni = new LinkedHashMap();
            oggetti = new LinkedHashMap();
            pietreMiliari = new LinkedHashMap();
            // Files are handled in the order listFiles returns them, which is not fixed, so
            // nothing read during this loop may depend on another file having been read first.
            for (File f : dove.listFiles()) {
                if (f.isFile()) {
                    // The type is the text after the last dot: "mappa.loc" splits into
                    // ["mappa","loc"] and goes to leggiLoc; other endings are skipped.
                    String[] risultato = f.getName().split("[.]");
                    if (risultato[risultato.length-1].equals("script")) {
                        // try-with-resources closes the reader even when load fails; a failing
                        // script file is only logged, and loading goes on with the other files.
                        try (FileReader lettore = new FileReader(f)) {
                            interprete.load(lettore);
                        } catch (IOException ex) {
                            Logger.getLogger(Gioco.class.getName()).log(Level.SEVERE, null, ex);
                        }   
                    } else if(risultato[risultato.length-1].equals("baba")) {
                        leggiBaba(f);
                    } else if(risultato[risultato.length-1].equals("loc")) {
                        leggiLoc(f);
                    }
                }
            }
            // Executes the top level of every loaded script; it must come before the calls below
            // so that inizio_func exists when they run.
            interprete.run();
            ArrayList<String> param;
            param = new ArrayList();
            // inizio_func is a single hook that answers according to its first argument; the three
            // calls ask in turn for the player's name, description and starting location id, each
            // cast to String.
            param.add("getNomePlayer");
            String name = (String) interprete.callScriptFunction("inizio_func", param);
            param.clear();
            param.add("getDescrPlayer");
            String descrPlayer = (String) interprete.callScriptFunction("inizio_func", param);
            giocatore = new Player(name, descrPlayer);
            
            param.clear();
            param.add("getLocIniziale");
            // The starting location is stored unchecked; it must match a [id] header, because
            // every command looks the player's location up in locazioni.
            giocatore.setLocazione((String) interprete.callScriptFunction("inizio_func", param));
            
            //Imposto la Motd
            dest.impostaTitolo(pietreMiliari.get("inizio").getEvento());
            
            //Controllo l'ora...
            tempo = new Thread(new Tempo(d, this));
            
            // Set last, so that any exception caught below leaves finito null and the game counts
            // as not loaded.
            finito = false;
        } catch (IOException ex) {
            Logger.getLogger(Gioco.class.getName()).log(Level.SEVERE, null, ex);
        } catch (FSException ex) {
            Logger.getLogger(Gioco.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
    
    /**
     * Parses a .loc file as a small state machine. In stato 0 every line is skipped until the
     * first [id] header. In stato 1 key = value lines fill a Blocco until the next header or the
     * end of the file, and then the block is handed to inserisciAttuale.
     */
    private void leggiLoc(File f) {
        if (f.isFile()) {
            BufferedReader lettore = null;
            Blocco attuale = null;
            try {
                lettore = new BufferedReader(new FileReader(f));
                String riga;
                String[] divi;
                int stato = 0; // 0 Waiting a new block, 1 Inside a block 
                while ((riga = lettore.readLine()) != null) {
                    if (stato == 0) {
                        // The first header needs more than three characters: "[a]" is skipped,
                        // while "[ab]" opens a block.
                        if ((riga.length() > 3) && (riga.startsWith("[")) && (riga.endsWith("]"))) {
                            if (attuale != null) {
                                // Questo, se non è la prima volta, è definito nella iterazione precedente
                                // Devo ora inserirlo in locazioni, e ricrearlo (corretto?)
                                locazioni.put(attuale.id, new Locazione(attuale.nome, attuale.descrizione, attuale.id));
                            }
                            attuale = new Blocco();
                            // The id is the text between the brackets with surrounding spaces
                            // removed, so "[ sala ]" gives "sala".
                            attuale.id = riga.substring(1,riga.length()-1).trim();
                            stato = 1;
                        }
                    } else if ((stato == 1) && (riga.length() > 0)) {
                        // Only lines that split into exactly two parts count: a value containing
                        // another '=' gives three parts and is ignored, and "nome=" gives one part
                        // because split drops trailing empty strings.
                        divi = riga.split("[=]");
                        if (divi.length == 2) {
                            // Keys and values are trimmed; nome and descrizione keep the last
                            // value seen, while uscita and oggetto lines add one entry per line.
                            if (divi[0].trim().equals("nome")) {
                                attuale.nome = divi[1].trim();
                            } else if (divi[0].trim().equals("descrizione")) {
                                attuale.descrizione = divi[1].trim();
                            } else if (divi[0].trim().equals("uscita")) {
                                attuale.uscite.add(divi[1].trim());
                            } else if (divi[0].trim().equals("oggetto")) {
                                attuale.oggetti.add(divi[1].trim());
                            }
                        } else {
                            // perché, altrimenti, o mi sfugge qualcosa (commenti) oppure è un
                            // nuovo blocco...
                            if ((riga.startsWith("[")) && (riga.endsWith("]"))) {
                                // Devo ora inserirlo in locazioni, e ricrearlo (corretto?)
                                inserisciAttuale(attuale);
                                // A header inside a block closes it: the finished block is stored
                                // and a fresh one starts, staying in stato 1. Other lines that are
                                // not key/value pairs are ignored.
                                attuale = new Blocco();
                                attuale.id = riga.substring(1,riga.length()-1).trim();
                                stato = 1;
                            }
                        }
                    }
                }
                // The last block has no header after it, so it is stored here at end of file.
                if (attuale != null) {
                    // Devo ora inserirlo in locazioni, e ricrearlo (corretto?)
                    inserisciAttuale(attuale);
                }
            } catch (IOException ex) {
                // Read errors go to the debug output; blocks stored before the error stay in
                // locazioni.
                dest.scriviDBG(ex.toString());
            } finally {
                try {
                    if (lettore != null) lettore.close();
                } catch (IOException ex) {
                    dest.scriviDBG(ex.toString());
                }
            }
            
        }
    }
    
    /**
     * Turns a parsed block into a Locazione stored under its id, replacing any earlier location
     * with the same id. Blocks with no id or no nome are dropped without a message; descrizione
     * may be null.
     */
    void inserisciAttuale(Blocco attuale) {
        if ((attuale != null) && (attuale.id != null) && (attuale.nome != null)) {
            Locazione daMettere = new Locazione(attuale.nome, attuale.descrizione, attuale.id);
            // Objects are added by name only and are not checked against the oggetti map.
            for (String chi : attuale.oggetti) {
                daMettere.aggiungiOggetto(chi);
            }
            for (String chi : attuale.uscite) {
                // An exit value must be exactly four tokens separated by single spaces; a doubled
                // space creates an empty token, and the exit is dropped.
                String[] parti = chi.trim().split("[ ]");
                if (parti.length == 4) {
                    // Token order differs from argument order: "a b true false" becomes
                    // Uscita("a", true, false, "b"). Boolean.valueOf is true only for "true" in
                    // any letter case, so any other word reads as false.
                    Uscita nuova = new Uscita(parti[0], Boolean.valueOf(parti[2]), Boolean.valueOf(parti[3]), parti[1]);
                    daMettere.aggiungiUscita(nuova);
                }
            }
            locazioni.put(attuale.id, daMettere);
        }
    }
    
    /**
     * Holds one object, NPC or milestone while leggiBaba reads it; posizione is used only for NPCs
     * and mobile only for objects.
     */
    class Ogg {
        public String nome, descrizione, posizione;
        public Boolean mobile;
    }
    
    /**
     * Holds one .loc block; exits and objects stay raw strings until inserisciAttuale parses them.
     */
    class Blocco {
        String id, nome, descrizione;
        ArrayList<String> uscite = new ArrayList(), oggetti = new ArrayList();
    }
    
    /**
     * Parses a .baba file made of records separated by lines that are exactly "----". A record
     * opens with tipo=oggetto, tipo=npc or tipo=pietra, which selects stato 1, 2 or 3, and the
     * key=value lines after it fill an Ogg. The separator turns that Ogg into an Oggetto, NPC or
     * PietraMiliare keyed by nome.
     */
    private void leggiBaba(File f) {
        BufferedReader lettore = null;
        try {
            lettore = new BufferedReader(new FileReader(f));
            String riga;
            String[] divi;
            Ogg o = null;
            int stato = 0;
            // 0: Sto aspettando un nuovo oggetto
            // 1: Sono all'interno di una definizione di nuovo oggetto/sottooggetto
            // 2: npc
            // 3: pietramiliare
            while ((riga = lettore.readLine()) != null) {
                // Nothing is trimmed here, unlike in .loc files, so "nome = x" has the key "nome "
                // and matches nothing; keys and values must touch the '='.
                divi = riga.split("[=]");
                // Only this separator stores a record, so a last record with no closing ---- is
                // never added.
                if (riga.equals("----")) {
                    // Aggiungo o definisco pietramiliare e resetto o
                    if (o != null) {
                        if (stato == 1) {
                            oggetti.put(o.nome,new Oggetto(o.nome, o.descrizione, o.mobile));
                        }
                        if (stato == 2) {
                            // npc
                            NPC npc = new NPC(o.nome, o.descrizione);
                            if (o.posizione != null) npc.setIdLocAttuale(o.posizione);
                            listaNPC.put(o.nome, npc);
                        }
                        if (stato == 3) {
                            pietreMiliari.put(o.nome, new PietraMiliare(o.nome,o.descrizione));
                        }
                    }
                    // The separator always returns to waiting, so lines between a ---- and the
                    // next tipo line are ignored.
                    stato = 0;
                    o = null;
                } else {
                    // Se non sono in attesa di un nuovo oggetto, inizio a vedere che cosa c'è...
                    if (stato == 0) {
                        if (divi.length == 2) {
                            // Until a known tipo line appears every line is skipped; an unknown
                            // type such as tipo=stanza keeps the parser waiting.
                            if (divi[0].equals("tipo")) {
                                if (divi[1].equals("oggetto")) {
                                    stato = 1;
                                    o = new Ogg();
                                    // Objects are movable unless a mobile line says otherwise.
                                    o.mobile = true;
                                } else if (divi[1].equals("npc")) {
                                    stato = 2;
                                    o = new Ogg();
                                } else if (divi[1].equals("pietra")) {
                                    stato = 3;
                                    o = new Ogg();
                                }
                            }
                        }
                    } else if ((stato == 1) && (divi.length == 2)) {
                        if (divi[0].equals("nome")) o.nome = divi[1];
                        if (divi[0].equals("descrizione")) o.descrizione = divi[1];
                        if (divi[0].equals("mobile")) {
                            // Only the exact value "true" keeps the object movable; "True" or "si"
                            // make it fixed.
                            if (divi[1].equals("true")) o.mobile = true;
                            else o.mobile = false;
                        }
                    } else if ((stato == 2) && (divi.length == 2)) {
                        if (divi[0].equals("nome")) o.nome = divi[1];
                        if (divi[0].equals("descrizione")) o.descrizione = divi[1];
                        // posizione is optional; without it setIdLocAttuale is never called for
                        // that NPC.
                        if (divi[0].equals("posizione")) o.posizione = divi[1];
                    } else if ((stato == 3) && (divi.length == 2)) {
                        if (divi[0].equals("nome")) o.nome = divi[1];
                        if (divi[0].equals("descrizione")) o.descrizione = divi[1];
                    }
                }
            }
        } catch (IOException ex) {
            // Read errors go to the debug output; records stored before the error are kept.
            dest.scriviDBG(ex.toString());
        } finally {
            try {
                if (lettore != null) lettore.close();
            } catch (IOException ex) {
                dest.scriviDBG(ex.toString());
            }
        }
    }
    
    /**
     * Starts play by calling inizio_func with "niente", printing the starting location through
     * guarda and starting the timer thread. It then stays in a busy loop until setFinito sets
     * finito to true, and it returns at once if loading failed.
     */
    @Override
    public void run() {
        if (finito == null) return; // il gioco non e' stato caricato
        try {
            ArrayList l = new ArrayList();
            l.add("niente");
            // The hook used during loading is called again with a different first argument, so
            // what happens at the start of play is left to the script.
            interprete.callScriptFunction("inizio_func", l);
            
            //Provo a guardare, così do qualcosina...
            String[] guarda = {"guarda"};
            comandoGuarda(guarda);
            
            // The timer starts only after the first description is shown; if a script call above
            // throws, it is never started.
            tempo.start();
        } catch (IOException ex) {
            Logger.getLogger(Gioco.class.getName()).log(Level.SEVERE, null, ex);
        } catch (FSException ex) {
            Logger.getLogger(Gioco.class.getName()).log(Level.SEVERE, null, ex);
        }
        // Spins without sleeping, keeping this thread busy until setFinito is called.
        while (!finito) { }
       
    }
    
    /**
     * Ends the loop in run().
     */
    public synchronized void setFinito() {
        finito = true;
    }
    
    /**
     * Handles one line of player input: echoes it, splits it on single spaces and sends it, by its
     * lowercased first word, to a comando* method. Unknown verbs print nothing, and the result is
     * 1 in every case, even when the game is not loaded.
     */
    @Override
    public int esaminaComando(String comando) {
        String[] divi;
        
        if (finito == null) return 1; // il gioco non e' stato caricato
        dest.scrivi("\n-- "+comando);
        // Splitting on one space keeps empty words: "vai  nord" gives ["vai","","nord"], three
        // words, so vai answers "Vai dove?". An empty command gives [""], so the length check
        // below always passes.
        divi = comando.split(" ");
        
        if (divi.length >= 1) {
            // Only the verb is lowercased here; each command decides for itself whether to
            // lowercase its arguments, so name matching differs between commands.
            String c = divi[0].toLowerCase();
            if (c.equals("usa"))
                comandoUsa(divi);
            else if (c.equals("vai"))
                comandoVai(divi);
            else if (c.equals("apri"))
                comandoApri(divi);
            else if (c.equals("lascia"))
                comandoLascia(divi);
            else if (c.equals("prendi"))
                comandoPrendi(divi);
            else if (c.equals("inventario") || c.equals("inv"))
                comandoInv();
            else if (c.equals("guarda"))
                comandoGuarda(divi);
            else if (c.equals("uscite"))
                comandoUscite(divi);
            else if (c.equals("parla"))
                comandoParla(divi);
        }
        return 1;
    }
    
    /**
     * Handles usa: the named object, lowercased, must be held or lie in the current location, and
     * its hook nome_func then gets "usa" and a second argument. Example: a held chiave with "usa
     * chiave porta" calls chiave_func with ["usa","porta"]; "usa leva" with a leva on the floor
     * calls leva_func with ["usa",""].
     */
    private void comandoUsa(String[] divi) {
        if (divi.length == 1) {
            dest.scrivi("Usa che cosa?");
        }
        if (divi.length >= 2) {
            String o = divi[1].toLowerCase();
            if (giocatore.haOggetto(o)) {
                try {
                    ArrayList param = new ArrayList();
                    param.add("usa");
                    // Only a three-word command passes its third word; with four or more words the
                    // second argument is "".
                    if (divi.length == 3) param.add(divi[2]); else param.add("");
                    interprete.callScriptFunction(o+"_func", param);
                } catch (IOException ex) {
                    Logger.getLogger(Gioco.class.getName()).log(Level.SEVERE, null, ex);
                } catch (FSException ex) {
                    Logger.getLogger(Gioco.class.getName()).log(Level.SEVERE, null, ex);
                }
            } else if(locazioni.get(giocatore.getLocazione()).haOggetto(o)) {
                try {
                    ArrayList param = new ArrayList();
                    param.add("usa");
                    param.add(""); // Impostato per non sbattere la testa in caso qualche imbranato o.. :P
                    interprete.callScriptFunction(o+"_func", param);
                } catch (IOException ex) {
                    Logger.getLogger(Gioco.class.getName()).log(Level.SEVERE, null, ex);
                } catch (FSException ex) {
                    Logger.getLogger(Gioco.class.getName()).log(Level.SEVERE, null, ex);
                }
            } else {
                dest.scrivi("Non hai " + o + "!");
            }
        } else if (divi.length == 3) {
            Boolean oggPassivo = false;
            Boolean oggAttivo = false; 
            if (giocatore.haOggetto(divi[1].toLowerCase())) oggAttivo = true;
            if (giocatore.haOggetto(divi[2].toLowerCase())) oggPassivo = true;
            else if (locazioni.get(giocatore.getLocazione()).haOggetto(divi[2].toLowerCase())) oggPassivo = true;
            
            if (oggAttivo && oggPassivo) {
                try {
                    ArrayList param = new ArrayList();
                    param.add(divi[1]);
                    interprete.callScriptFunction(divi[2].toLowerCase()+"_func", param);
                } catch (IOException ex) {
                    Logger.getLogger(Gioco.class.getName()).log(Level.SEVERE, null, ex);
                } catch (FSException ex) {
                    Logger.getLogger(Gioco.class.getName()).log(Level.SEVERE, null, ex);
                }
            } else if (!oggAttivo) {
                dest.scrivi("Non hai " + divi[1].toLowerCase());
            } else if (!oggPassivo) {
                dest.scrivi(divi[2].toLowerCase() + " non disponibile!");
            }
        }
    }
    
    /**
     * Handles parla: the NPC name is matched exactly, without lowercasing, and the NPC must stand
     * in the player's location. Its hook gets "parla" and every remaining word, or "" if there are
     * none, so "parla oste ciao amico" calls oste_func with ["parla","ciao","amico"].
     */
    private void comandoParla(String[] divi) {
        if (divi.length >= 2) {
            String who = divi[1];
            if (getListaNPC().contains(who)) {
                if (giocatore.getLocazione().equals(listaNPC.get(who).getIdLocAttuale())) {
                    try {
                        String nomeFunzione = who+"_func";
                        ArrayList<String> param = new ArrayList();
                        param.add("parla");
                        if (divi.length > 2) {
                            for (int i = 2; i < divi.length; i++) {
                                param.add(divi[i]);
                            }
                        } else {
                            param.add("");
                        }
                        interprete.callScriptFunction(nomeFunzione, param);
                    } catch (IOException ex) {
                        Logger.getLogger(Gioco.class.getName()).log(Level.SEVERE, null, ex);
                    } catch (FSException ex) {
                        Logger.getLogger(Gioco.class.getName()).log(Level.SEVERE, null, ex);
                    }
                } else {
                    // Absent and unknown NPCs get the same message.
                    dest.scrivi("\n Non posso parlare con " + who);
                }
            } else {
                dest.scrivi("\n Non posso parlare con " + who);
            }
        } else {
            dest.scrivi("\nParla con chi?");
        }
    }

    /**
     * Handles vai with exactly one direction, lowercased. The player moves only if the current
     * location has that exit and it is open; the destination's hook is then called with "normale",
     * and the new location is described.
     */
    private void comandoVai(String[] divi) {
        if (divi.length == 2) {
            Locazione l = locazioni.get(giocatore.getLocazione());
            // The direction is made visible before the exit is checked, so trying it reveals it
            // even when the move is refused.
            locazioni.get(giocatore.getLocazione()).setVisibile(divi[1].toLowerCase().trim());
            if (l.haUscita(divi[1].toLowerCase())) {
                // -1 from getNumeroUscita means the exit was not found.
                Integer i = l.getNumeroUscita(divi[1].toLowerCase());
                    if ((i != -1) && (l.getAperta(i))) {
                        // The location changes before the hook call, so the hook name built below
                        // uses the destination id.
                        giocatore.setLocazione(l.dovePorta(i));
                        ArrayList param = new ArrayList();
                        param.add("normale");
                        try {
                            interprete.callScriptFunction(giocatore.getLocazione()+"_func", param);
                        } catch (IOException ex) {
                            Logger.getLogger(Gioco.class.getName()).log(Level.SEVERE, null, ex);
                        } catch (FSException ex) {
                            Logger.getLogger(Gioco.class.getName()).log(Level.SEVERE, null, ex);
                        }
                        
                        // Aggiorno dovunque occorra
                        String[] guarda = {"guarda"};
                        // Runs the plain guarda to print the new location.
                        comandoGuarda(guarda);
                    } else {
                        dest.scrivi("Tu... non puoi... PASSARE!");
                    }
            } else {
                dest.scrivi("Non esiste l'uscita " + divi[1].toLowerCase());
            }
        } else {
            dest.scrivi("Vai dove?");
        }
    }

    /**
     * Handles apri on an exit of the current location. The hook name joins the location id and the
     * lowercased exit, so "apri nord" in cantina calls cantina_nord_func; whether the exit opens
     * is left to the script, which can call apriUscita.
     */
    private void comandoApri(String[] divi) {
        if (divi.length == 2) {
            String uscita = divi[1].toLowerCase();
            if (locazioni.get(giocatore.getLocazione()).haUscita(uscita)) {
                try {
                    // In the one-word form the exit becomes visible before the hook runs; the form
                    // with an object does not change visibility.
                    locazioni.get(giocatore.getLocazione()).setVisibile(uscita);
                    String nomeFunzione = giocatore.getLocazione()+"_"+uscita+"_func";
                    ArrayList param = new ArrayList();
                    param.add("apri");
                    interprete.callScriptFunction(nomeFunzione, param);
                    
                } catch (IOException ex) {
                    Logger.getLogger(Gioco.class.getName()).log(Level.SEVERE, null, ex);
                } catch (FSException ex) {
                    Logger.getLogger(Gioco.class.getName()).log(Level.SEVERE, null, ex);
                }
            } else {
                dest.scrivi("L'uscita " + uscita + " non esiste.");
            }
        } else if (divi.length == 3) {
            String uscita = divi[1].toLowerCase();
            String ogge = divi[2].toLowerCase();
            if (locazioni.get(giocatore.getLocazione()).haUscita(uscita)) {
                // With an object the player must hold it, and its lowercased name follows "apri"
                // as the second argument.
                if (giocatore.haOggetto(ogge)) {
                    try {
                        String nomeFunzione = giocatore.getLocazione()+"_"+uscita+"_func";
                        ArrayList param = new ArrayList();
                        param.add("apri");
                        param.add(ogge);
                        interprete.callScriptFunction(nomeFunzione, param);
                    } catch (IOException ex) {
                        Logger.getLogger(Gioco.class.getName()).log(Level.SEVERE, null, ex);
                    } catch (FSException ex) {
                        Logger.getLogger(Gioco.class.getName()).log(Level.SEVERE, null, ex);
                    }
                } else {
                    dest.scrivi("Non hai "+ogge);
                }
            } else {
                dest.scrivi("L'uscita " + uscita + " non esiste.");
            }
        } else {
            dest.scrivi("Che cosa apri");
        }
    }
    
    /**
     * Handles lascia: moves each named object the player holds into the current location. Names
     * are not lowercased, and names not held are skipped without a message.
     */
    private void comandoLascia(String[] divi) {
        if (divi.length >= 2) {
            for (int c = 1; c < divi.length; c++) {
                String ogge = divi[c];
                if (giocatore.haOggetto(ogge)) {
                    giocatore.togliOggetto(ogge);
                    locazioni.get(giocatore.getLocazione()).aggiungiOggetto(ogge);
                    //Asserisco
                    dest.scrivi("\nHai lasciato: " + ogge);
                }
            }
        } else {
            dest.scrivi("Che cosa lasci?");
        }
    }

    /**
     * Handles prendi: for each name in turn, takes the object from the current location if its
     * mobile flag allows it, otherwise refuses. So "prendi a b" can take a and refuse b, with one
     * message each.
     */
    private void comandoPrendi(String[] divi) {
        if (divi.length >= 2) {
            String locAtt = giocatore.getLocazione();
            for (int c = 1; c < divi.length; c++) {
                if (locazioni.get(locAtt).haOggetto(divi[c])) {
                    // The mobile flag comes from oggetti, so every name placed in a location must
                    // also be defined in a .baba file.
                    if (oggetti.get(divi[c]).getMobile()) {
                        giocatore.aggiungiOggetto(divi[c]);
                        locazioni.get(locAtt).raccogliOggetto(divi[c]);
                        //Asserisco
                        dest.scrivi("\nHai preso: " + divi[c]);
                    } else {
                        dest.scrivi("\nNon puoi prendere: "+divi[c]);
                    }
                } else {
                    dest.scrivi("Non c'è " + divi[c] + ", qui.");
                }
            }
        } else {
            dest.scrivi("Che cosa prendi?");
        }
    }
    
    /**
     * Prints one line per item, or a single line when the inventory is empty.
     */
    private void comandoInv() {
        String[] inv = giocatore.getInventario();
        if (inv.length == 0) {
            dest.scrivi("\nNon hai niente con te.");
        } else {
            dest.scrivi("\nInventario:");
            for (String chi : inv) {
                dest.scrivi("* "+chi);
            }
        }
    }

    /**
     * Handles guarda. With arguments, each word is tried in turn as a held object, an object in
     * the room, then an NPC, with one message per word. With none, it prints the location's name,
     * description, objects, visible exits and the NPCs standing there, each heading only when its
     * list is not empty.
     */
    private void comandoGuarda(String[] divi) {
        if (divi.length >= 2) {
            for (int c = 1; c < divi.length; c++) {
                if (giocatore.haOggetto(divi[c])) {
                    // The description comes from oggetti by name, whether the object is held or
                    // lies in the room.
                    dest.scrivi("\n"+divi[c] + ": " + oggetti.get(divi[c]).getDescrizione());
                } else if (locazioni.get(giocatore.getLocazione()).haOggetto(divi[c])) {
                    dest.scrivi("\n"+divi[c] + ": " + oggetti.get(divi[c]).getDescrizione());
                } else if (listaNPC.containsKey(divi[c])) {
                    String doveStaLNPC = listaNPC.get(divi[c]).getIdLocAttuale();
                    // A known NPC is described only when in the player's location; otherwise the
                    // player is told it is not here.
                    if (doveStaLNPC.equals(giocatore.getLocazione())) {
                        dest.scrivi("\nGuardi "+divi[c]+": " + listaNPC.get(divi[c]).getDescrizione());
                    } else {
                        dest.scrivi(divi[c]+" non è qui.");
                    }
                } else {
                    dest.scrivi("Non so che cosa guardare...");
                }
            }
        } else if (divi.length == 1) {
            dest.scrivi("\n"+locazioni.get(giocatore.getLocazione()).getNome());
            dest.scrivi(locazioni.get(giocatore.getLocazione()).getDescrizione());
            String[] listaOggetti = locazioni.get(giocatore.getLocazione()).getListaOggetti();
            if (listaOggetti.length > 0) dest.scrivi("Oggetti:");
            for (int i = 0; i < listaOggetti.length; i++) {
                dest.scrivi("* "+listaOggetti[i]);
            }
            // getUsciteVisibili returns null only for an unknown id, so the player's location must
            // be a loaded one.
            ArrayList<String> listaUscite = getUsciteVisibili(giocatore.getLocazione());
            if (listaUscite.size() > 0) dest.scrivi("Uscite: ");
            for (String chi : listaUscite) {
                dest.scrivi("* "+chi);
            }
            // NPCs come out in load order because listaNPC is a LinkedHashMap.
            Set<String> listaPeople = listaNPC.keySet();
            ArrayList<String> persone = new ArrayList();
            for (String who : listaPeople) {
                if (listaNPC.get(who).getIdLocAttuale().equals(giocatore.getLocazione())) {
                    persone.add(who);
                }
            }
            if (persone.size() > 0) dest.scrivi("Persone:");
            for (String who : persone) {
                dest.scrivi("* "+who);
            }
        }
    }

    /**
     * Handles uscite: lists the visible exits of the current location, ignores any argument words
     * and prints the heading even when the list is empty.
     */
    private void comandoUscite(String[] divi) {
        Locazione now = locazioni.get(giocatore.getLocazione());
        ArrayList<String> direzioneUsciteVisibili = now.getDirezioneUsciteVisibili();
        dest.scrivi("\nUscite:");
        for (String direzione : direzioneUsciteVisibili) {
            dest.scrivi(" * "+direzione);
        }
    }
    
    // Intefacciamento con l'esterno
    
    public Set<String> getListaLocazioni() {
        // Returns the live key view of locazioni, so removing a key from it removes the location.
        return locazioni.keySet();
    }
    
    public String getNomeEstesoLocazione(String dove) {
        // Expects a known id; unlike the NPC and object lookups below, there is no containsKey
        // check.
        return locazioni.get(dove).getNome();
    }
    
    public Set<String> getListaNPC() {
        return listaNPC.keySet();
    }
    
    /**
     * Returns null for an unknown NPC name.
     */
    public String getDescrizioneNPC(String nome) {
        if (listaNPC.containsKey(nome))
            return listaNPC.get(nome).getDescrizione();
        else
            return null;
    }
    
    /**
     * Returns null for an unknown NPC name.
     */
    public String getLocazioneNPC(String nome) {
        if (listaNPC.containsKey(nome))
            return listaNPC.get(nome).getIdLocAttuale();
        else
            return null;
    }
    
    /**
     * Returns null for an unknown object name.
     */
    public String getDescrizioneOggetto(String nome) {
        if (oggetti.containsKey(nome))
            return oggetti.get(nome).getDescrizione();
        else
            return null;
    }
    
    /**
     * Expects a known location id.
     */
    public Integer getNumeroUscite(String dove) {
        return locazioni.get(dove).getNumeroUscite();
    }
    
    /**
     * Returns null for an unknown location id.
     */
    public ArrayList<String> getUsciteEDirezione(String dove) {
        if (locazioni.containsKey(dove)) {
            return locazioni.get(dove).getDirezioneEDoveUscite();
        }
        return null;
    }
    
    /**
     * Returns null for an unknown location id.
     */
    public ArrayList<String> getUsciteVisibili(String dove) {
        ArrayList<String> risultato = null;
        if (locazioni.containsKey(dove)) {
            risultato = locazioni.get(dove).getDirezioneUsciteVisibili();
        }
        return risultato;
    }
    
    /**
     * Expects a known location; quale is an exit index, the same kind comandoVai gets from
     * getNumeroUscita.
     */
    public Boolean uscitaAperta(String dove, Integer quale) {
        return locazioni.get(dove).getAperta(quale);
    }
    
    public String direzioneUscita(String dove, Integer quale) {
        return locazioni.get(dove).dovePorta(quale);
    }

    public Boolean playerHaOggetto(String nome) {
        return giocatore.haOggetto(nome);
    }
    
    public Boolean playerHaPietra(String nome) {
        return giocatore.haPietra(nome);
    }
    
    /**
     * Unlike getLocazioneNPC, this does not check the name first.
     */
    public String posizioneNPC(String nome) {
        return listaNPC.get(nome).getIdLocAttuale();
    }
    
    public String posizionePlayer() {
        return giocatore.getLocazione();
    }
    
    /**
     * Gives only names defined in oggetti and tells the player; unknown names do nothing. No
     * location loses the object.
     */
    public void daiOggettoPlayer(String nome) {
        if (oggetti.containsKey(nome)) {
            giocatore.aggiungiOggetto(nome);
            scrivi("-- Ora hai: "+nome);
        }
    }
    
    /**
     * Removes without checking the name and without a message.
     */
    public void togliOggettoPlayer(String nome) {
        giocatore.togliOggetto(nome);
    }
    
    /**
     * Changes a location only when both the location and the object are known.
     */
    public void daiOggettoLoc(String nome, String loc) {
        if (locazioni.containsKey(loc) && oggetti.containsKey(nome)) {
            locazioni.get(loc).aggiungiOggetto(nome);
        }
    }
    
    public void togliOggettoLoc(String nome, String loc) {
        if (locazioni.containsKey(loc) && oggetti.containsKey(nome)) {
            locazioni.get(loc).raccogliOggetto(nome);
        }
    }
    
    /**
     * Adds the milestone under the name stored in its PietraMiliare, then calls nome_func with
     * "dai", so the hook runs when the player already holds it. Unknown names do nothing.
     */
    public void daiPietra(String nome) {
        // Aggiunge alla lista del player e lancia _func
        if (pietreMiliari.containsKey(nome)) {
            try {
                giocatore.aggiungiPietra(pietreMiliari.get(nome).getNome());
                ArrayList param = new ArrayList();
                param.add("dai");
                interprete.callScriptFunction(nome + "_func", param);
            } catch (IOException ex) {
                Logger.getLogger(Gioco.class.getName()).log(Level.SEVERE, null, ex);
            } catch (FSException ex) {
                Logger.getLogger(Gioco.class.getName()).log(Level.SEVERE, null, ex);
            }
            
        }
    }
    
    /**
     * The hook gets "togli" while the player still holds the milestone, and removal comes
     * afterwards. giocatore.togliPietra runs even when the player does not hold it, and its result
     * is returned.
     */
    public Boolean togliPietra(String nome) {
        // Lancia _func e toglie dalla lista del player
        if (giocatore.haPietra(nome)) {
            try {
                ArrayList param = new ArrayList();
                param.add("togli");
                interprete.callScriptFunction(nome+"_func", param);
            } catch (IOException ex) {
                Logger.getLogger(Gioco.class.getName()).log(Level.SEVERE, null, ex);
            } catch (FSException ex) {
                Logger.getLogger(Gioco.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
        return giocatore.togliPietra(nome);
    }
    
    public void scrivi(String cosa) {
        dest.scrivi(cosa);
    }
    
    public void scriviDBG(String cosa) {
        dest.scriviDBG(cosa);
    }
    
    /**
     * Passes the question and its options to the output and returns its answer unchanged.
     */
    public Integer domanda(String testo, ArrayList<String> domande) {
        return dest.domanda(testo, domande);
    }
    
    /**
     * Moves an NPC only when both names are known; no hook is called and nothing is printed.
     */
    public void spostaNPC(String chi, String dove) {
        if (listaNPC.containsKey(chi) && locazioni.containsKey(dove)) {
            listaNPC.get(chi).setIdLocAttuale(dove);
        }
    }
    
    /**
     * Unlike vai, this calls no location hook and prints nothing; unknown ids are ignored.
     */
    public void spostaPlayer(String dove) {
        if (locazioni.containsKey(dove)) {
            giocatore.setLocazione(dove);
        }
    }
    
    public void svuotaInventario() {
        giocatore.svuotaInventario();
    }
    
    /**
     * Any exception thrown by the location is caught and dropped, so a failure here gives no
     * output.
     */
    public void apriUscita(String dove, String direzione) {
        if (locazioni.containsKey(dove)) {
            try {
                locazioni.get(dove).setAperta(direzione);
            } catch (Exception ex) {
            }
        }
    }
    
    /**
     * A failure in the location is dropped without output, as in apriUscita.
     */
    public void chiudiUscita(String dove, String direzione) {
        if (locazioni.containsKey(dove)) {
            try {
                locazioni.get(dove).setChiusa(direzione);
            } catch (Exception ex) {
            }
        }
    }
    
    /**
     * A failure in the location is dropped without output, as in apriUscita.
     */
    public void rendiVisibile(String dove, String direzione) {
        if (locazioni.containsKey(dove)) {
            try {
                locazioni.get(dove).setVisibile(direzione);
            } catch (Exception ex) {
            }
        }
    }
    
    /**
     * A failure in the location is dropped without output, as in apriUscita.
     */
    public void rendiInvisibile(String dove, String direzione) {
        if (locazioni.containsKey(dove)) {
            try {
                locazioni.get(dove).setInvisibile(direzione);
            } catch (Exception ex) {
            }
        }
    }
}
