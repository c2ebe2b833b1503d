/**
 * Holds the user-facing text for five languages, plus score tables and display settings. Every
 * label array has five entries in one shared order: English, French, Italian, German, Spanish. One
 * language index therefore selects the matching entry from each array. The final modifier fixes
 * only the array references, so individual entries can still be overwritten.
 */
public class LocalizedStrings extends GameConstants {
   public static final String[] okLabels = new String[]{"OK", "OK", "OK", "OK", "OK"};
   public static final String[] backLabels = new String[]{"Back", "Retour", "Indietro", "Zurück", "Volver"};
   public static final String[] loadingLabels = new String[]{"Loading...", "Chargement...", "Caricamento...", "Ladevorgang läuft...", "Cargando..."};
   public static final String[] highScoreLabels = new String[]{"High Scores", "Meilleurs scores", "Classifica", "Rekorde", "Récords"};
   public static final String[] helpLabels = new String[]{"Help", "Aide", "Guida", "Hilfe", "Ayuda"};
   public static final String[] nameLabels = new String[]{"Name:", "Nom:", "Nome:", "Name:", "Nombre:"};
   public static final String[] passwordLabels = new String[]{"Password:", "Mot de passe:", "Password:", "Passwort:", "Contraseña:"};
   public static final String[] connectingLabels = new String[]{"Connecting...", "Connexion...", "Connessione in corso...", "Verbinde...", "Conectando..."};
   public static final String[] leaderBoardLabels = new String[]{"Leader Board", "Tableau des leaders", "Tabella leader", "Bestenliste", "Tabla de récords"};
   public static final String[] chooseLanguageLabels = new String[]{"Choose A Language", "Choisis une langue", "Scegli lingua", "Bitte Sprache wählen", "Selecciona un idioma"};
   public static final String[] exitLabels = new String[]{"Exit", "Quitter", "Esci", "Beenden", "Salir"};
   public static final String[] selectLabels = new String[]{"Select", "Sélectionner", "Scegli", "Auswählen", "Elegir"};
   /**
    * Each format takes seven integer arguments in order: current minutes and seconds, best minutes
    * and seconds, score, bonus and total. The pipe characters are kept in the text for whatever
    * displays it to handle. This array is not final, so it can be replaced as a whole.
    */
   public static String[] completionTimeFormats = new String[]{"Completion time: %d:%d||Best time: %d:%d||Score: %d|Bonus: %d|Total: %d", "Temps: %d:%d||Le meilleur temps: %d:%d||Score: %d|Points de bonification: %d|Points Totaux: %d", "Tempo: %d:%d||Tempo migliore: %d:%d||Punti: %d|Punti di indennità: %d|Punti Totali: %d", "Zeit: %d:%d||Beste Zeit: %d:%d||Punkte: %d|Punkte als bonus: %d|Gesamtpunkte: %d", "Tiempo: %d:%d||Mejor tiempo: %d:%d||Puntos: %d|Puntos de la prima: %d|Puntos Totales: %d"};
   public static final String[] pauseLabels = new String[]{"Pause", "Pause", "Pausa", "Pause", "Pausa"};
   /**
    * Filled once at class initialisation from inherited constants. Reassigning the GameConstants
    * fields afterwards leaves these entries unchanged.
    */
   public static int[] bonusValues = new int[]{GameConstants.magicValue16, GameConstants.magicValue17, GameConstants.magicValue19, GameConstants.magicValue18, GameConstants.magicValue20};
   public static int defaultBonus = GameConstants.magicValue49;
   public static int[] penaltyValues = new int[]{GameConstants.magicValue51, GameConstants.magicValue52, GameConstants.magicValue53, GameConstants.magicValue50, GameConstants.magicValue54};
   /**
    * Mutable flags that any class can toggle at run time. Sound starts on and vibration starts
    * off.
    */
   public static boolean soundEnabled = true;
   public static boolean vibrateEnabled = false;
   /**
    * Layout values shared by the screens that draw menus and the grid. They are plain mutable
    * ints, so they can be changed at run time.
    */
   public static int menuRowHeight = 20;
   public static int buttonHeight = 22;
   public static int gridWidth = 46;
   public static int gridHeight = 38;
   public static int cellSize = 24;
   public static int padding = 8;
   public static int shadowColor = 4210752;
}
