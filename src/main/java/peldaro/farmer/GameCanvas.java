/*
 * Full-screen canvas that holds one current Screen and forwards every paint and key event to it.
 * Each call returns the screen to use next, so screens move from one to another by their return
 * values. The constructor publishes static state that other classes read: the canvas instance, the
 * screen size, the narrow-screen flag and a locale index. That index picks a row of the localized
 * text table, whose columns are named by the text-id constants. drawNumber draws digits by
 * clipping single glyphs out of one numbers image.
 */
package peldaro.farmer;

import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameCanvas extends FullCanvas {

	/**
	 * Only a width of exactly 128 counts as narrow.
	 */
	private static final int NARROW_SCREEN_WIDTH = 128;

	/**
	 * Read by BlockBoard to choose 6-pixel cells and the 6x6 tile bitmap.
	 */
	public static boolean narrowScreen = false;

	public static boolean paused = false;
	
	/**
	 * Set first in the constructor. drawNumber and BlockBoard reach the canvas through it.
	 */
	public static GameCanvas instance = null;
	
	private Screen screen = null;
	private Image numbersImage = null;
	
	/**
	 * Row of LOCALIZED_TEXT used for all text. It is 0 for English and for any locale that is not
	 * matched.
	 */
	public static int localeIndex = 0;
	
	public static int screenWidth = 0;
	public static int screenHeight = 0;
	
	public static boolean vibrationOn = true;
	
	/**
	 * Column indices into each LOCALIZED_TEXT row, e.g. LOCALIZED_TEXT[localeIndex][GAME_OVER].
	 * Every row must keep this order and have an entry for each id up to MIN_AREA.
	 */
	public static final int ABOUT = 0;
	public static final int BACK = 1;
	public static final int CONGRATULATIONS = 2;
	public static final int GAME_OVER = 3;
	public static final int SCORE = 4;
	public static final int MADE_IT_TO = 5;
	public static final int HALL_OF_FAME = 6;
	/**
	 * The spacer slots are not always blank: some languages put extra lines of a message there,
	 * such as the German hall-of-fame text spread over ids 5 to 8.
	 */
	public static final int SPACER_1 = 7;
	public static final int SPACER_2 = 8;
	public static final int INSTRUCTIONS = 9;
	public static final int INSTRUCTIONS_TEXT = 10;
	public static final int HIGH_SCORES = 11;
	public static final int NEW_GAME = 12;
	public static final int EXIT = 13;
	public static final int VIBRATE_ON = 14;
	public static final int VIBRATE_OFF = 15;
	public static final int ENTER_NAME = 16;
	public static final int OK = 17;
	public static final int SPACER_3 = 18;
	public static final int GET_READY = 19;
	public static final int PAUSED = 20;
	public static final int LEVEL_COMPLETED = 21;
	public static final int AREA_BONUS = 22;
	public static final int TIME_BONUS = 23;
	public static final int SELECT = 24;
	public static final int SPACER_4 = 25;
	public static final int DEMO_VERSION = 26;
	public static final int COMPLETED = 27;
	public static final int CANCEL = 28;
	public static final int LEVEL = 29;
	public static final int MIN_AREA = 30;

	/**
	 * One row per locale, in localeIndex order: English, German, French, Spanish, Italian, Polish,
	 * Finnish.
	 */
	public static String[][] LOCALIZED_TEXT = {
		{ "About", "Back", "Congratulations!", "Game Over!", "Score: ", "You've made it to", "the hall of fame!", " ", " ",
		  "Instructions", 
		  "Preserve your precious farming land by building a fence to keep the " +
		  "vermin outside. Watch out for the moles!\n\n" +
		  "Controls:\n2,4,6,8 - move\n5 - start a fence\nLSK - pause",
		  "High scores", "New game", "Exit", "Vibrate on", "Vibrate off", "Enter your name", "Ok", " ", "Get ready for Level",
		  "Paused", "Level Completed!", "Area bonus ", "Time bonus ", "Select", " ", "Demo Version", "Completed!", "Cancel",
		  "Level ", "Min. area "
		},
		{ "Info", "Zurück", "Gratulation!", "Spiel beendet!", "Punktzahl: ", "Sie haben es bis", "in die ewige", "Bestenliste", "geschafft!",
		  "Anleitung", 
		  "Bauen Sie einen Zaun, um Schädlinge von Ihrem wertvollen Ackerland " +
		  "fernzuhalten. Achten Sie auf die Maulwürfe!\n\n" +
		  "Steuerelemente:\n2,4,6,8 - Bewegen\n5 - Zaun beginnen\nLSK - Pause",
		  "Bestenliste", "Neues Spiel", "Beenden", "Vibrieren Ein", "Vibrieren Aus", "Bitte Namen eingeben", "Ok", " ", "Fertig für Stufe",
		  "Pause", "Stufe beendet!", "Flächenbonus ", "Zeitbonus ", "Auswählen", " ", "Demoversion", "beendet!",
		  "Abbrechen", "Stufe ", "Min. Fläche "
		},
		{ "Info", "Retour", "Félicitations!", "Perdu!", "Score: ", "Tu fais partie", "des meilleurs", "scores!", " ",
		  "Instructions", 
		  "Préserve tes précieuses terres cultivables en construisant une clôture pour " +
		  "les protéger des envahisseurs ! Prends garde aux taupes !\n\n" +
		  "Commandes :\n2,4,6,8 - Se déplacer\n5 - Commencer une clôture\nLSK - Pause",
		  "Meilleurs scores", "Nouvelle partie", "Quitter", "Vibreur ON", "Vibreur OFF", "Entre ton nom", "Ok", "Prêt pour", "le niveau",
		  "Pause", "Niveau terminé!", "Bonus Surface ", "Bonus Temps ", "Sélectionner", " ", "Démonstration",
		  "terminée!", "Annuler", "Niveau ", "Min. région "
		},
		{ "Info", "Volver", "¡Enhorabuena!", "Fin de la partida", "Puntuación: ", "¡Has conseguido", "un puesto", "entre los", "mejores!",
		  "Instrucciones", 
		  "Protege tu maravillosa finca construyendo una valla para que no entren " +
		  "los animales. ¡Cuidado con los topos!\n\n" +
		  "Mandos:\n2,4,6,8 - desplazarse\n5 - empezar una valla\nLSK - detener",
		  "Puntuaciones máximas", "Nueva partida", "Salir", "Vibrador encendido", "Vibrador apagado", "Escribe tu nombre", "Aceptar",
		  "Prepárate para", "el Nivel", "En pausa", "Nivel superado!", "Bonus por área ", "Bonus por tiempo ", "Seleccionar", " ",
		  "¡Versión demo", "completada!", "Cancelar", "Nivel ", "Min. región "
		},
		{ "Informazioni", "Indietro", "Congratulazioni!", "Fine partita!", "Punteggio: ", "Hai inserito il", "tuo record tra", "quello dei", "campioni!",
		  "Istruzioni", 
		  "Proteggi il tuo prezioso terreno costruendo un recinto per tenere lontano " +
		  "i parassiti. Attento alle talpe!\n\n" +
		  "Controlli:\n2,4,6,8 - tasti direzionali\n5 - costruisci un recinto\nLSK - pausa",
		  "Punteggi migliori", "Nuova partita", "Esci", "Vibrazione on", "Vibrazione off", "Inserisci il nome", "Ok", "Preparati per",
		  "il Livello", "Pausa", "Livello completato!", "Bonus area ", "Bonus tempo ", "Seleziona", " ", "Versione Demo",
		  "completata!", "Annulla", "Livello ", "Min. area "
		},
		{ "O grze", "Powrot", "Gratulacje!", "Koniec gry!", "Punkty: ", "Masz wpis!", " ", " ", " ",
		  "Instrukcje",
		  "Zabezpiecz swoje tereny uprawne przed szkodnikami poprzez budowe ogrodzenia. " +
		  "Uwazaj na krety!\n\n"+
		  "Sterowanie:\n2.4.6.8 - poruszanie sie\n5 - stawianie ogrodzenia\nLewyKlawProgr - przerwa",
		  "Ranking","Nowa gra", "Wyjscie", "Wibracja Wlacz", "Wibracja Wylacz", "Wpisz imie", "Ok", "Rozpocznij","Poziom","Przerwa","Poziom ukonczony!","Strefa Bonusu ","Czas Bonusu ","Wybor","Wersja","demonstracyjna","ukonczona!","Przerwij","Poziom ","Min. teren "
		},
		{ "Tietoja", "Takaisin", "Onnea!", "Game Over", "Pisteet: ", "Pääsit", "huipputuloslistalle!", " ", " ", 
		  "Ohjeet", 
		  "Suojele arvokasta peltomaatasi tuhoeläimiltä rakentamalla " +
		  "suoja-aitauksia. Varo myyriä!\n\n" +
		  "Ohjaus:\n2,4,6,8 - liiku\n5 - aloita aitaus\nLSK - tauko",
		  "Parhaat tulokset", "Aloita peli", "Lopeta", "Värinä ON", "Värinä OFF", "Anna nimesi", "Ok", " ", "Valmistaudu -",
		  "Tauko", "Taso läpäisty!", "Aluebonus ", "Aikabonus ", "Valitse", " ", "Demoversio", "päättynyt!", "Peruuta",
		  "Taso ", "Min alue "
		}
	};

	/**
	 * narrowScreen is set before SplashScreen is created, so later screens and boards see it. If
	 * loading the image fails, the exception is printed and screen stays null. Each later paint or
	 * key event then throws a NullPointerException, which its catch block prints.
	 */
	public GameCanvas(Farmer midlet) {
		instance = this;
		
		screenWidth = getWidth();
		screenHeight = getHeight();
		
		detectLocale();
		
		try {
			if (getWidth() == NARROW_SCREEN_WIDTH) {
				narrowScreen = true;
			}
			numbersImage = Image.createImage("/numbers.png");
			screen = new SplashScreen();
		} catch (Exception e) {
			System.out.println(e);
		}
	}
	
	/**
	 * Matching is exact. "de" selects German but "de-DE" does not, and a null property is treated
	 * as an empty string and falls back to English.
	 */
	private void detectLocale() {
		String locale = System.getProperty("microedition.locale");
		
		if (locale == null) {
			locale = "";
		}
		
		if (locale.equals("de")) {
			localeIndex = 1;
		} else if (locale.equals("fr")) {
			localeIndex = 2;
		} else if (locale.equals("es-ES")) {
			localeIndex = 3;
		} else if (locale.equals("it")) {
			localeIndex = 4;
		} else if (locale.equals("pl-PL")) {
			localeIndex = 5;
		} else if (locale.equals("fi-FI")) {
			localeIndex = 6;
		} else {
			/* Unsupported locale: use default */
			localeIndex = 0;
		}
	}

	/**
	 * The current screen draws with g and returns the next screen, which may be itself. If it
	 * throws, the exception is printed and the current screen is kept.
	 */
	protected void paint(Graphics g) {
		try {
			screen = screen.run(g);
		} catch (Exception e) {
			System.out.println("Game exception: " + e);
		}
	}
	
	/* Key event types passed to the screen: 0 = pressed, 1 = released, 2 = repeated */
	public void keyPressed(int keyCode) {
		try {
			// The screen returned by onKey receives all later events.
			screen = screen.onKey(0, keyCode);
		} catch (Exception e) {
			System.out.println(e);
		}
	}
	
	public void keyReleased(int keyCode) {
		try {
			screen = screen.onKey(1, keyCode);
		} catch (Exception e) {
			System.out.println(e);
		}
	}
	
	public void keyRepeated(int keyCode) {
		try {
			screen = screen.onKey(2, keyCode);
		} catch (Exception e) {
			System.out.println(e);
		}
	}

	/**
	 * Public so other classes can ask for a redraw through instance. repaint only queues the
	 * request, and paint runs later.
	 */
	public void repaintScreen() {
		repaint();
	}

	/* Draws a string of digits using the 4x7 glyphs of the numbers image */
	public static void drawNumber(Graphics g, String number, int x, int y) {
		// Each character becomes n = char - '0'. The whole image is drawn 4 * n pixels to the left
		// under a 4x7 clip, so only glyph n shows. For "305", '3' is drawn at x - 12, then '0' at
		// x + 4 and '5' at x + 8 - 20.
		int length = number.length();
		
		for (int i = 0; i < length; i++) {
			int n = number.charAt(i) - '0';
			int rx = x;

			g.setClip(rx, y, 4, 7);
			g.drawImage(instance.numbersImage, rx - 4 * n, y, Graphics.TOP|Graphics.LEFT);

			x += 4;
		}

		// Sets the clip to the full screen, which discards any clip the caller had set.
		g.setClip(0, 0, screenWidth, screenHeight);
	}
}
