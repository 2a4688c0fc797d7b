/*
 * Runs a two-deck patience game with 104 card objects. The cards are dealt into a garrison, four
 * gate slots, eight wall slots, a face-down bank with a face-up preview, and an ascending Ace dump
 * and a descending King dump for each suit. Player actions and automatic steps move cards between
 * these heaps, record each transfer in an undo list, and queue the cards in cardsToMove or toDump.
 * JavaFX timelines then glide the queued cards into place, and most of them end by calling
 * checkFill or checkAll, which mark playable cards and detect a win or a loss. Settings and
 * statistics go to a config file, and an unfinished game can be written to a save file and
 * rebuilt, with its move history, on the next start.
 */
package application;

import java.awt.Point;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

import javafx.animation.Animation;
import javafx.animation.KeyFrame;
import javafx.animation.Timeline;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.image.Image;
import javafx.util.Duration;

public class Game 
{
	MainPane mainPane;
	BoardPane boardPane;
	Texts texts;

	static final String VERSION = "1.3.2";
	static final String DATE = "Feb 2024";
	/**
	 * Values for game_state: checkAll only acts in PLAYING, and gameoverTiming chooses its screen
	 * from PLAYING, LOSS or WIN.
	 */
	static final int NOT_STARTED = 0;
	static final int PLAYING = 1;

	static final int LOSS = 2;
	static final int WIN = 3;
	static final int QUIT = 4;
	static final int GAMEOVER = 9;

	static final char NOSUIT = '-';
	static final char HEARTS = 'H';
	static final char SPADES = 'S';
	static final char CLUBS = 'C';
	static final char DIAMONDS = 'D';

	int game_state = NOT_STARTED;
	
	static final String cfgFileName = "FortFX.cfg";
	static final String gameFileName = "FortFX.game";
	
	/**
	 * The order of cardsuit and cardvalue fixes the order of images in fronts: suit position i and
	 * value v land at index i*13 + v - 1, so the 2 of spades is at 1*13 + 1 = 14.
	 */
	char[] cardsuit = {HEARTS,SPADES,CLUBS,DIAMONDS}; 
	String[] cardvalue = {"01","02","03","04","05","06","07","08","09","10","11","12","13"};
	public String deckName = "deck_01";
	public String backName = "B12";

	ArrayList<Image> fronts = new ArrayList<Image>();
	Image backside;
		
	/**
	 * Saved games and move records name a card only by its index (cnr) into origdeck, so this list
	 * must keep the same order for as long as those numbers are used.
	 */
	ArrayList<Card> origdeck = new ArrayList<Card>();
	/**
	 * The shuffled order for one game: dealing takes indices 0-20 for the garrison, 21-24 gate,
	 * 25-32 wall, 33-95 bank, and 96-103 for the dumps.
	 */
	ArrayList<Card> deck = new ArrayList<Card>();
	ArrayList<Card> bank = new ArrayList<Card>();
	ArrayList<Card> preview = new ArrayList<Card>();
	/**
	 * A null wall or gate slot means empty; checkFill refills these slots and
	 * cardFromWall/cardFromGate clear them.
	 */
	Card[] wall = new Card[8];
	Card[] gate = new Card[4];
	ArrayList<Card> garrison = new ArrayList<Card>();
	/**
	 * One list per suit index; the last element of each list is the top card, the only one that is
	 * read or moved.
	 */
	ArrayList<ArrayList<Card>> dumpA = new ArrayList<ArrayList<Card>>();
	ArrayList<ArrayList<Card>> dumpK = new ArrayList<ArrayList<Card>>();

	Timeline dealTimer;
	Timeline restartTimer;
	Timeline flipTimer;
	Timeline eTimer;  // elapsed time
	Timeline moveTimer;
	Timeline mTimer;
	Timeline dumpTimer;  // auto dumping
	Timeline goTimer;  // game-over timer

	/**
	 * Shared by the deal animation, by dropped cards (dropCard/dropDump) and by the dump
	 * animation, so only one of these may use it at a time.
	 */
	Card dCard;  // dealTimer
	/**
	 * dealSw is the deal phase (1-5, with 6 meaning done), and dealCtr counts the animation frames
	 * left in the current phase.
	 */
	int dealSw;
	int dealCtr;
	
	/**
	 * Reseeded with gamenr in shuffleDeck, so the same game number reproduces the same shuffle.
	 */
	Random mygenerator = new Random(System.currentTimeMillis());
	Random generator = new Random();
	Random rn = new Random(System.nanoTime());
		
	int gamenr;
	File gameFile;
	boolean restart = false;
	/**
	 * smoveNr holds the saved undo position until restoreFix copies it into moveNr.
	 */
	int mlSize;   // move list size
	int smoveNr;  // move list position

	int lang = 0;
	boolean markSw = true;
	boolean dumpSw = false;  // auto dumping 
	/**
	 * Number of times the preview may be turned back into the bank; checkAll declares a loss only
	 * once flips reaches this value.
	 */
	int maxFlips = 2;
	float volume = -20.0f;
	boolean soundSw = true;
	int lastScore = 0;
	int highScore = 0;
	int wins = 0;
	int losses = 0;
	int winStreak = 0;
	int lossStreak = 0;
	int currStreak = 0;
	/**
	 * A history of results, one character per game ('1' win, '0' loss), capped at 100 characters
	 * by recordState.
	 */
	String wlTrend = "";
	
	int startScore = 1000;
	boolean newHigh;
	/**
	 * cardsLeft counts the cards not yet on a dump: it starts at 104, the deal takes off the 8
	 * starting dump cards, and zero means a win.
	 */
	int cardsLeft;
	int flips;
	int score;
	int elapsedTime;

	/**
	 * The value on top of each suit's dumps: the Ace dump accepts lastdvA+1 and the King dump
	 * accepts lastdvK-1. For example, with a 6 on the hearts Ace dump, only a 7 of hearts fits
	 * there.
	 */
	int[] lastdvA = new int[4];  // last dumped value Ace
	int[] lastdvK = new int[4];  // last dumped value King
	int bgnr = -1;
	int newbgnr = 31;
			
	// card dragging
	Card dragCard;
	char dragHeap;
	
	// auto dumping
	ArrayList<Card> toDump = new ArrayList<Card>(); 
	/**
	 * State of the dump animation: dumpCount is the number of steps left for the current card, dp
	 * is its target, and ddistX/ddistY are its start-to-target distance.
	 */
	int dumpCount;
	int stepMax;
	Point dp = new Point();  // dump position
	int ddistX;  // distance to dump
	int ddistY;
	
	// multiple card movement 
	int mCount;
	/**
	 * mCount is the number of frames left for the card being animated; the flip, move and restart
	 * animations share it, together with cardsToMove.
	 */
	Card mCard;  // moving card
	Point mP;
	ArrayList<Card> cardsToMove = new ArrayList<Card>();
	/**
	 * moveSw 1 tells moveTiming to call checkAll once the last queued card has landed; spreadSw
	 * tells moveCollTiming that the finished move was a spread rather than a game end.
	 */
	int moveSw = 0;
	boolean spreadSw = false;
	
	// sound section
	SoundPlayer sound;
	Thread sthread;
	
	/**
	 * Sound type codes double as indices into sTypes, so the two must keep the same order (S_DEAL
	 * pairs with "D", S_LOAD with "load").
	 */
	final static int
		S_TEST = 0,
		S_SHUFFLE = 1,
		S_DEAL = 2,
		S_CARD = 3,
		S_DUMP = 4,
		S_ATTENTION = 5,
		S_WIN = 6,
		S_LOSS = 7,
		S_LOSSMORE = 8,
		S_LOAD = 9;

	final String sTypes[] = {"T","S","D","C","dump","A","W","L0","LM","load"};
	

// undo/redo structures
	ArrayList<Move> moveList = new ArrayList<Move>();
	/**
	 * moveNr is the index of the last applied move in moveList (-1 if none); moves after it can
	 * still be redone, and markNr is the position returned to by returnMark.
	 */
	int moveNr;
	Move lastMove;  // last applied
	int markNr;

	/**
	 * Builds all timelines before reading the config and loading images. boardPane is not set here
	 * and must be assigned before initGame, which lays cards out from its coordinates.
	 */
	public Game(MainPane m)
	{
		mainPane = m;
		
		this.texts = mainPane.texts;
		
		// hook for controlled program exit
		Runtime.getRuntime().addShutdownHook(new Thread()
        {
            public void run() { endCleanup(); }
        });
            
        // --- dealTimer section ---
		dealTimer = new Timeline(new KeyFrame(Duration.millis(20), dealTiming));
		dealTimer.setCycleCount(Animation.INDEFINITE);

		// --- restartTimer section ---
		restartTimer = new Timeline(new KeyFrame(Duration.millis(60), restartTiming));
		restartTimer.setCycleCount(Animation.INDEFINITE);
		// Waits before the restored cards start gliding, giving the board time to appear.
		restartTimer.setDelay(Duration.millis(700));  // delay time after restore
		
		// --- flipTimer section ---
		flipTimer = new Timeline(new KeyFrame(Duration.millis(5), flipTiming));
		flipTimer.setCycleCount(Animation.INDEFINITE);
		
		// --- time counter ---
		eTimer = new Timeline(
			new KeyFrame(Duration.millis(1000), elapsedTiming)
		);
		eTimer.setCycleCount(Animation.INDEFINITE);

		// --- multiple moving ---
		moveTimer = new Timeline(new KeyFrame(Duration.millis(60), moveCollTiming));
		moveTimer.setCycleCount(Animation.INDEFINITE);

		// --- moveTiming ---
		mTimer = new Timeline(new KeyFrame(Duration.millis(40), moveTiming));
		mTimer.setCycleCount(Animation.INDEFINITE);		
			
		// --- auto dump timer ---
		dumpTimer = new Timeline(new KeyFrame(Duration.millis(20), dumpTiming));
		dumpTimer.setCycleCount(Animation.INDEFINITE);
		
		// --- game over timer ---
		goTimer = new Timeline(new KeyFrame(Duration.millis(300), gameoverTiming));
		goTimer.setCycleCount(Animation.INDEFINITE);

		// --- create dumps ---
		for (int i=0; i<4; i++)
		{
			dumpA.add(new ArrayList<Card>());
			dumpK.add(new ArrayList<Card>());
		}

		// The config has to be read first, because it supplies lang, deckName and backName, which
		// the following calls use.
		readConfig();
		texts.setLang(lang);
		loadCardImages();
		loadBackImage();
		sound = new SoundPlayer("res/sounds/",sTypes);
		
	}  // constructor

	public void loadCardImages()
	{
		// Clearing first lets a deck change reload the 52 images without duplicating them.
		fronts.clear();
		for (int i=0; i<4; i++)
			for (int j=0; j<13; j++)
			{
				String filename = "file:res/"+deckName+"/"+cardsuit[i]+cardvalue[j]+".png";
				Image icon = new Image(filename);
				fronts.add(icon);
			}
	}  // loadCardImages
	
	public void loadBackImage()
	{
		String filename = "file:res/backs/" + backName + ".png";
		backside = new Image(filename);
	}
 
	/**
	 * Reads the config as one value per line, in this order: language, a ';'-separated score line,
	 * sound on/off, volume, background number, deck name, back name, marks on/off, auto dump
	 * on/off, maximum flips, window position "x,y", and the win/loss trend.
	 */
	public void readConfig()  // FortFX
	{
		BufferedReader in;
		try {
			in = new BufferedReader(new FileReader(cfgFileName));
		}
		catch(FileNotFoundException ex1)
		{	return;
		}
		int nr = 0;
		String line;
		try
		{
			line = in.readLine();
			lang = Integer.parseInt(line);
			line = in.readLine();  // scores
			String[] larr = line.split(";");
			// The statistics are only taken when the line has exactly seven fields; otherwise the
			// defaults stay.
			if (larr.length == 7)
			{
				lastScore = Integer.parseInt(larr[0]);
				highScore = Integer.parseInt(larr[1]);
				wins = Integer.parseInt(larr[2]);
				losses = Integer.parseInt(larr[3]);
				winStreak = Integer.parseInt(larr[4]);
				lossStreak = Integer.parseInt(larr[5]);
				currStreak = Integer.parseInt(larr[6]);
			}
			line = in.readLine();
			nr = Integer.parseInt(line);
			if (nr == 0) soundSw = false;
			line = in.readLine();
			volume = Float.parseFloat(line);
			line = in.readLine();
			newbgnr = Integer.parseInt(line);
			line = in.readLine();  // deckname
			deckName = line;
			line = in.readLine();  // backname
			backName = line;
			line = in.readLine();
			nr = Integer.parseInt(line);
			if (nr == 0) markSw = false;
			line = in.readLine();
			nr = Integer.parseInt(line);
			// Auto dumping is only switched on by the value 1, while sound and marks are only
			// switched off by 0.
			if (nr == 1) dumpSw = true;
			line = in.readLine();
			maxFlips = Integer.parseInt(line);
			line = in.readLine();  // window position
			larr = line.split(",");
			if (larr.length == 2)
			{
				mainPane.wPos.x = Integer.parseInt(larr[0]);
				mainPane.wPos.y = Integer.parseInt(larr[1]);
			}
			line = in.readLine();
			wlTrend = line;

			// Only IOException is handled here; a line that fails to parse as a number raises an
			// exception to the caller.
			in.close();
		}
		catch(IOException ex) 
		{} 
	}  // readConfig
	
	/**
	 * Writes the lines in the same order that readConfig reads them, so a change to one side must
	 * be made on the other as well.
	 */
	public void writeConfig()  // FortFX
	{
		File sf = new File(cfgFileName);
		// The window position is taken from the stage just before writing, so the next start
		// reopens the window where it was left.
		mainPane.wPos.x = (int)mainPane.stage.getX();
		mainPane.wPos.y = (int)mainPane.stage.getY();
		try
		{
			PrintWriter out = new PrintWriter(new FileWriter(sf));
			out.println(Integer.toString(lang));
			out.println(String.format("%d;%d;%d;%d;%d;%d;%d",
				lastScore,highScore,wins,losses,winStreak,lossStreak,currStreak));
			if (soundSw) out.println("1");
			else out.println("0");
			out.println(Float.toString(volume));
			out.println(Integer.toString(bgnr));
			out.println(deckName);
			out.println(backName);
			if (markSw) out.println("1");
			else out.println("0");
			if (dumpSw) out.println("1");
			else out.println("0");
			out.println(Integer.toString(maxFlips));
			out.println(mainPane.wPos.x+","+mainPane.wPos.y);
			out.println(wlTrend);
			out.close();
		}
		catch(IOException e) 
		{}
	}  // writeConfig
	
	public void checkSaved()  // FortFX
	{
		// initGame checks restart to decide between replaying the saved game and dealing a new
		// one.
		gameFile = new File(gameFileName);
		if (gameFile.exists()) 
			restart = true;
	}  // checkSaved
	
	/**
	 * Rebuilds a saved game. The file holds six number lines (game number, score, flips, cards
	 * left, elapsed time, move count), then 13 heap lines, then the move position, the mark
	 * position, and one line per recorded move. The cards are queued in cardsToMove with their
	 * targets in pto, so restartTiming can glide them into place.
	 */
	public void loadGame()  // FortFX
	{
		BufferedReader in = null;
		mainPane.showMessage(texts.get(20));
		try
		{
			in = new BufferedReader(new FileReader(gameFile));
			gamenr = Integer.parseInt(in.readLine());
			score = Integer.parseInt(in.readLine());
			flips = Integer.parseInt(in.readLine());
			cardsLeft = Integer.parseInt(in.readLine());
			elapsedTime = Integer.parseInt(in.readLine());
			mlSize = Integer.parseInt(in.readLine());  // move list size
			String line;
			String[] parms;
			// lnr counts the file's line numbers from 7 and stops after 19, which covers the 13
			// heap lines: B, P, W, T, G, four DA lines and four DK lines.
			int lnr = 7;
			int cnr;
			int ix;

			do
			{
				line = in.readLine();
				parms = line.split(";");
				int size = parms.length;
				switch(parms[0])
				{
					case "B":
						// In a do-while, continue jumps to the loop test, so an empty heap line
						// such as "B" still uses up one of the 13 heap slots.
						if (size == 1) continue;
						for (int i=1; i<size; i++)
						{
							cnr = Integer.parseInt(parms[i]);
							Card card = origdeck.get(cnr);
							card.heap = 'B';
							card.pto.x = boardPane.bankX;
							card.pto.y = boardPane.bankY;
							// Bank cards stay face down, and the second argument keeps turn from
							// moving the card itself, because restartTiming does the moving.
							card.turn(false,true);  // face down, no move
							card.moveable = true;
							card.setCursor(mainPane.hand);
							card.toFront();
							bank.add(card);
							cardsToMove.add(card);
						}
						break;
					case "P":
						if (size == 1) continue;
						for (int i=1; i<size; i++)
						{
							cnr = Integer.parseInt(parms[i]);
							Card card = origdeck.get(cnr);
							card.heap = 'P';
							card.pto.x = boardPane.bankX;
							card.pto.y = boardPane.prevY;
							card.turn(true,true);
							card.toFront();
							preview.add(card);
							cardsToMove.add(card);
						}
						break;
					case "W":
						// The wall line always has eight entries; -1 marks an empty slot.
						for (int i=1; i<9; i++)
						{
							ix = i-1;
							cnr = Integer.parseInt(parms[i]);
							if (cnr == -1) 
							{
								wall[ix] = null;
								continue;
							}
							Card card = origdeck.get(cnr);
							card.heap = 'W';
							card.ix = ix;
							card.pto.x = boardPane.wallX;
							// Slots 4-7 form the second column, and ix%4 gives the row, so slot 5
							// sits in the second column, one row down.
							if (i > 4) card.pto.x += boardPane.walldX;
							card.pto.y = boardPane.wallY;
							card.pto.y += (ix%4) * boardPane.walldY;
							card.turn(true,true);
							card.toFront();
							wall[ix] = card;
							cardsToMove.add(card);
						}
						break;
					case "T":
						for (int i=1; i<5; i++)
						{
							ix = i-1;
							cnr = Integer.parseInt(parms[i]);
							if (cnr == -1) 
							{
								gate[ix] = null;
								continue;
							}
							Card card = origdeck.get(cnr);
							card.heap = 'T';
							card.ix = ix;
							card.pto.x = boardPane.gateX;
							if (ix > 1) card.pto.x += boardPane.gatedX;
							card.pto.y = boardPane.gateY;
							card.pto.y += (ix%2) * boardPane.gatedY;
							card.turn(true,true);
							card.toFront();
							gate[ix] = card;
							cardsToMove.add(card);
						}
						break;
					case "G":
						if (size == 1) continue;
						for (int i=1; i<size; i++)
						{
							ix = i-1;
							cnr = Integer.parseInt(parms[i]);
							Card card = origdeck.get(cnr);
							card.heap = 'G';
							card.pto.x = boardPane.garrisonX;
							// Garrison cards alternate between two x positions and step down by
							// garrisondY each, matching the fan that setDealCards deals.
							if (ix%2 > 0) card.pto.x += boardPane.garrisondX;
							card.pto.y = ix*boardPane.garrisondY + boardPane.garrisonY;
							card.turn(true,true);
							card.moveable = false;
							card.setCursor(mainPane.nohand);
							card.toFront();
							garrison.add(card);
							cardsToMove.add(card);
						}
						break;
					case "DA":
						{
							// parms[1] is the suit index of the dump, and the cards follow from
							// the bottom up, so lastdvA ends up holding the value of the top card.
							int si = Integer.parseInt(parms[1]);
							for (int i=2; i<size; i++)
							{
								cnr = Integer.parseInt(parms[i]);
								Card card = origdeck.get(cnr);
								card.ix = 0;
								ArrayList<Card> al = dumpA.get(si);
								card.heap = 'D';
								card.pto.x = boardPane.dumpX;
								card.pto.y = si*boardPane.dumpdY + boardPane.dumpY;
								lastdvA[si] = card.value;
								card.turn(true,true);
								card.toFront();
								al.add(card);
								cardsToMove.add(card);
							}
						}
						break;
					case "DK":
						{
							int si = Integer.parseInt(parms[1]);
							for (int i=2; i<size; i++)
							{
								cnr = Integer.parseInt(parms[i]);
								Card card = origdeck.get(cnr);
								card.ix = 1;
								ArrayList<Card> al = dumpK.get(si);
								card.heap = 'D';
								card.pto.x = boardPane.dumpX + boardPane.dumpdX;
								card.pto.y = si*boardPane.dumpdY + boardPane.dumpY;
								lastdvK[si] = card.value;
								card.turn(true,true);
								card.toFront();
								al.add(card);
								cardsToMove.add(card);
							}						
						}
						break;
				}
			} while(++lnr < 20);
			
			// These two lines hold moveNr and markNr as they were at save time; restoreFix applies
			// the saved move position after the animation.
			smoveNr = Integer.parseInt(in.readLine());  // move nr
			markNr = Integer.parseInt(in.readLine());       // mark nr
			while ((line = in.readLine()) != null)      // move list
			{		
				parms = line.split(";");
				char fh = parms[0].charAt(0);
				char th = parms[1].charAt(0);
				int fi = Integer.parseInt(parms[2]);
				int ti = Integer.parseInt(parms[3]);
				cnr = Integer.parseInt(parms[4]);
				int p = Integer.parseInt(parms[5]);  // prev
				// A Move built with p=2 marks lastMove as having a successor, so lastMove has to
				// be assigned in file order for the undo groups to link up again.
				lastMove = addMove(fh,th,fi,ti,cnr,p);
			}
			in.close();
			// The save file is deleted after a successful read, so a saved game is resumed only
			// once.
			gameFile.delete();
		}
		catch(IOException ex)
		{	mainPane.showMessage("Cannot read saved game file!");
		}
	}  // loadGame
	
	/**
	 * Writes the layout that loadGame expects, line for line.
	 */
	public void saveGame()  // FortFX
	{
		try
		{
			File gameFile = new File(gameFileName);
			PrintWriter out = new PrintWriter(new FileWriter(gameFile));
			out.println(gamenr);
			out.println(score);
			out.println(flips);
			out.println(cardsLeft);
			out.println(elapsedTime);
			out.println(moveList.size());
			String line = "B";
			// Each heap is emptied from the bottom up as it is written, so after saving the bank,
			// preview, garrison, dumps and move list are all empty.
			while (bank.size() > 0)
			{
				Card card = bank.remove(0);
				line = line+";"+card.nr;
			}
			out.println(line);
			line = "P";
			while (preview.size() > 0)
			{
				Card card = preview.remove(0);
				line = line+";"+card.nr;
			}
			out.println(line);
			line = "W";  // wall
			Card card;
			for (int i=0; i<8; i++)
			{
				card = wall[i];
				// Empty wall and gate slots are written as -1, which loadGame reads back as null.
				if (card == null) line = line+";-1";
					else line = line+";"+card.nr;
			}
			out.println(line);
			line = "T";  // gate
			for (int i=0; i<4; i++)
			{
				card = gate[i];
				if (card == null) line = line+";-1";
					else line = line+";"+card.nr;
			}
			out.println(line);
			line = "G";
			while (garrison.size() > 0)
			{
				card = garrison.remove(0);
				line = line+";"+card.nr;
			}
			out.println(line);
			for (int dump=0; dump<4; dump++)  // Ace dump
			{
				line = "DA;"+dump;
				ArrayList<Card> al = dumpA.get(dump);
				while (al.size() > 0)
				{
					card = al.remove(0);
					line = line+";"+card.nr;
				}
				out.println(line);
			}
			for (int dump=0; dump<4; dump++)  // King dump
			{
				line = "DK;"+dump;
				ArrayList<Card> al = dumpK.get(dump);
				while (al.size() > 0)
				{
					card = al.remove(0);
					line = line+";"+card.nr;
				}
				out.println(line);
			}
			out.println(moveNr);
			out.println(markNr);

			int p;
			while (moveList.size() > 0)
			{
				Move m = moveList.remove(0);
				// A move's prev flag is stored as 2 (linked to the move before) or 1 (starts a
				// group), the same n code that addMove takes.
				if (m.prev) p = 2;
				else p = 1;
				line = String.format("%c;%c;%d;%d;%d;%d",
					m.fromHeap,m.toHeap,m.fromIx,m.toIx,m.cnr,p);
				out.println(line);
			}
			out.close();
		}
		catch(IOException e) 
		{}
	}  // saveGame

	/**
	 * Clears the undo state before anything can record a move: addMove in loadGame and in the deal
	 * depends on moveNr being -1 and lastMove being null.
	 */
	public void initGame()  // FortFX
	{
		moveList.clear();
		lastMove = null;
		moveNr = -1;
		markNr = -1;
		cardsLeft = 104;
		flips = 0;
		elapsedTime = 0;

		boardPane.boardInit();
		
		if (restart)
		{
			loadGame();
			// When restarting, the positions come from the file; shuffling here only rebuilds deck
			// from the saved gamenr and shows that number.
			shuffleDeck();
			updateScore();
			mCard = null;
			// restartTiming moves every loaded card over 20 frames, then calls restoreFix.
			mCount = 20;
			restartTimer.play();
		}
		else 
		{
			shuffleDeck();
			setDealCards();
			dealSw = 1;
			dealCtr = 20;
			dealTimer.play();
		}

		playSound(S_SHUFFLE,false);
	}  // initGame
	
	/**
	 * Builds deck from origdeck. The first Ace and the first King met for each suit are held back,
	 * the other 96 cards are shuffled with a Random seeded by the game number, and the held-back
	 * cards are appended so the deal puts them on the dumps.
	 */
	public void shuffleDeck()  // FortFX
	{
		// shuffle, but put one Ace and one King of each suit at the end
		Card[] aces = new Card[4];
		Card[] kings = new Card[4];
		deck.clear();
		if (!restart)
		{	mygenerator.setSeed(System.currentTimeMillis());
			// A new game number in the range 0 to 99999998.
			gamenr = mygenerator.nextInt(99999999);
		}
		mygenerator.setSeed(gamenr);
		for (int i=0; i<104; i++)
		{
			Card card = origdeck.get(i);
			if (card.value == 1)
			{
				int si = card.si;
				// Only the first Ace of each suit is kept aside; the second copy from the other
				// deck is shuffled in with the rest.
				if (aces[si] == null)
				{
					aces[si] = card;
					continue;
				}
			}
			else 
			{
				if (card.value == 13)
				{
					int si = card.si;
					if (kings[si] == null)
					{
						kings[si] = card;
						continue;
					}
				}
			}
			deck.add(card);
		}		
		Collections.shuffle(deck,mygenerator); // with seed==gamenr
		// Aces land at indices 96-99 and Kings at 100-103 in suit-index order, so setDealCards
		// gives dump i the Ace and the King of suit i.
		for (int i=0; i<4; i++)
			deck.add(aces[i]);
		for (int i=0; i<4; i++)  // end of list = top of
			deck.add(kings[i]);  // final stack
		mainPane.scorePanel.gamenr.setText(Integer.toString(gamenr));
	}  // shuffleDeck

	/**
	 * Assigns each card of deck, in order, its heap, slot and target position in pto (21 + 4 + 8 +
	 * 63 + 4 + 4 = 104 cards); dealTiming later moves them there. It assumes deck holds all 104
	 * cards.
	 */
	public void setDealCards()  // FortFX
	{
		int n = 0;
		for (int i=0; i<21; i++)  // garrison
		{
			Card card = deck.get(n);
			garrison.add(card);
			card.heap = 'G';
			card.ix = i;
			card.pto.x = boardPane.garrisonX;
			if (i%2 > 0) card.pto.x += boardPane.garrisondX;
			card.pto.y = i*boardPane.garrisondY + boardPane.garrisonY;
			// Garrison, gate and wall cards start unmovable; checkAll later enables those that
			// have a legal move.
			card.moveable = false;
			card.setCursor(mainPane.nohand);
			card.toFront();
			n++;
		}
		for (int i=0; i<4; i++)  // gate
		{
			Card card = deck.get(n);
			gate[i] = card;
			card.heap = 'T';
			card.ix = i;
			card.pto.x = boardPane.gateX;
			if (i > 1) card.pto.x += boardPane.gatedX;
			card.pto.y = boardPane.gateY;
			card.pto.y += (i%2) * boardPane.gatedY;
			card.moveable = false;
			card.setCursor(mainPane.nohand);
			card.toFront();
			n++;
		}
		for (int i=0; i<8; i++)  // wall
		{
			Card card = deck.get(n);
			wall[i] = card;
			card.heap = 'W';
			card.ix = i;
			card.pto.x = boardPane.wallX;
			if (i > 3) card.pto.x += boardPane.walldX;
			card.pto.y = boardPane.wallY;
			card.pto.y += (i%4) * boardPane.walldY;
			card.moveable = false;
			card.setCursor(mainPane.nohand);
			card.toFront();
			n++;
		}
		for (int i=0; i<63; i++)  // bank
		{
			Card card = deck.get(n);
			bank.add(card);
			card.heap = 'B';
			card.pto.x = boardPane.bankX;
			card.pto.y = boardPane.bankY;
			card.moveable = true;
			card.setCursor(mainPane.hand);
			card.toFront();
			n++;
		}
		for (int i=0; i<4; i++)  // Ace dumps
		{
			Card card = deck.get(n);
			ArrayList<Card> al = dumpA.get(i);
			al.add(card);
			card.heap = 'D';
			card.ix = 0;
			card.pto.x = boardPane.dumpX;
			card.pto.y = boardPane.dumpY; 
			card.pto.y += i * boardPane.dumpdY;
			card.moveable = true;
			card.setCursor(mainPane.hand);
			card.toFront();
			n++;
		}
		for (int i=0; i<4; i++)  // King dumps
		{
			Card card = deck.get(n);
			ArrayList<Card> al = dumpK.get(i);
			al.add(card);
			card.heap = 'D';
			card.ix = 1;
			card.pto.x = boardPane.dumpX + boardPane.dumpdX;
			card.pto.y = boardPane.dumpY; 
			card.pto.y += i * boardPane.dumpdY;
			card.moveable = true;
			card.setCursor(mainPane.hand);
			card.toFront();
			n++;
		}
	}  // setDealCards

	/**
	 * Unlike the dealing and filling code, this and the other cardTo methods place the card at
	 * once with relocate. They update pcc so that later animations start from the card's real
	 * position; undo and redo use them.
	 */
	public void cardToBank(Card c)
	{
		bank.add(c);
		c.heap = 'B';
		c.turn(false,false);	
		c.moveable = true;
		c.setCursor(mainPane.hand);
		c.pcc.x = boardPane.bankX;
		c.pcc.y = boardPane.bankY;
		c.relocate(c.pcc.x,c.pcc.y);
		c.toFront();
	}
		
	public void cardToPreview(Card c)
	{	preview.add(c);
		c.heap = 'P';
		c.turn(true,false);
		c.pcc.x = boardPane.bankX;
		c.pcc.y = boardPane.prevY;
		c.relocate(c.pcc.x,c.pcc.y);
		c.toFront();
	}
	
	public void cardToWall(Card c,int ix) {
		wall[ix] = c;
		c.heap = 'W';
		c.ix = ix;
		c.turn(true,false);
		c.pcc.x = boardPane.wallX;
		if (ix > 3) c.pcc.x += boardPane.walldX;
		c.pcc.y = boardPane.wallY;
		c.pcc.y += (ix%4) * boardPane.walldY;
		c.relocate(c.pcc.x,c.pcc.y);
	}
	
	public void cardToGate(Card c,int ix) 
	{
		gate[ix] = c;
		c.heap = 'T';
		c.ix = ix;
		c.turn(true,false);
		c.pcc.x = boardPane.gateX;
		if (ix > 1) c.pcc.x += boardPane.gatedX;
		c.pcc.y = boardPane.gateY;
		c.pcc.y += (ix%2) * boardPane.gatedY;
		c.relocate(c.pcc.x,c.pcc.y);
	}
	
	public void cardToGarrison(Card c) 
	{
		// The new card's position comes from its index in the garrison, so undo rebuilds the same
		// fan the deal produced.
		int n = garrison.size();
		garrison.add(c);
		c.heap = 'G';
		c.pcc.x = boardPane.garrisonX;
		if (n%2 > 0) c.pcc.x += boardPane.garrisondX;
		c.pcc.y = n*boardPane.garrisondY + boardPane.garrisonY;
		c.relocate(c.pcc.x, c.pcc.y);
		c.moveable = false;
		c.setCursor(mainPane.nohand);
		c.toFront();
	}
	
	/**
	 * c.toDump chooses the stack (0 for Ace, 1 for King), and the card becomes that suit's new top
	 * value. With move false, the caller animates the card to the pto set by checkForDump.
	 */
	public void cardToDump(Card c, boolean move) {
		ArrayList<Card> al;
		int ix = c.toDump;
		if (ix == 0)
		{ 
			al = dumpA.get(c.si);
			lastdvA[c.si] = c.value;
		}
		else
		{ 
			al = dumpK.get(c.si);
			lastdvK[c.si] = c.value;
		}
		al.add(c);
		c.heap = 'D';
		c.ix = ix;
		if (move)
		{
			c.pcc.x = boardPane.dumpdX*ix + boardPane.dumpX;
			c.pcc.y = boardPane.dumpdY*c.si + boardPane.dumpY;
			c.relocate(c.pcc.x,c.pcc.y);
		}
		c.toFront();
		// Each card put on a dump lowers cardsLeft; cardFromDump and removeCard raise it again.
		cardsLeft--;
		mainPane.scorePanel.setScore();
	}

	public void cardFromBank(Card c)
	{
		bank.remove(c);
	}
	
	public void cardFromPreview(Card c)
	{
		preview.remove(c);
	}

	public void cardFromWall(Card c) {
		wall[c.ix] = null;
	}
	
	public void cardFromGate(Card c) {
		gate[c.ix] = null;
	}
	
	public void cardFromGarrison(Card c) {
		garrison.remove(c);
	}
	
	/**
	 * Undoes cardToDump's bookkeeping. The top value steps back by one, which fits because the
	 * values on a dump are consecutive: removing a 7 from an Ace dump leaves 6.
	 */
	public void cardFromDump(Card c) {
		ArrayList<Card> al;
		if (c.ix == 0)
		{
			al = dumpA.get(c.si);
			lastdvA[c.si]--;
		}
		else
		{
			al = dumpK.get(c.si);
			lastdvK[c.si]++;
		}
		cardsLeft++;		
		// If the card is not in that dump, a message is printed and the counters are still
		// adjusted.
		if (!al.remove(c))  // card should be top of stack
		{	System.out.println(String.format("removing %s from dump %d:%d failed",c.cval,c.ix,c.si));		
		}
	}
	
	/**
	 * Runs once the restored cards have landed: it restores the saved undo position (addMove moved
	 * moveNr to the end of the list while loading), starts play and the clock, and marks playable
	 * cards.
	 */
	public void restoreFix()  // FortFX
	{
		restart = false;
		mainPane.showMessage(texts.get(99));
		moveNr = smoveNr;  // move list position -- see undo/redo options
		game_state = PLAYING;
		mainPane.newBtn.setVisible(false);
		mainPane.quitBtn.setVisible(true);
		// The flip button is only offered when the bank is empty and flips remain.
		boardPane.bankFlip.setVisible(bank.size() == 0 && flips < maxFlips);
		mainPane.navPanel.setButtons();  // coming from a saved game
		mainPane.navPanel.setVisible(true);
		eTimer.play();
		checkAll();
	}  // restoreFix
	
	/**
	 * Only a drop inside the dump area (x between 980 and 1200, y between 0 and 600, exclusive) is
	 * tried; any other drop sends dCard back to its drag start pcs.
	 */
	public boolean dropCard(Point p)  // FortFX
	{
		boolean success = false;
		if (p.x > 980 && p.x < 1200  // dump Zone
				&& p.y > 0 && p.y < 600)
			success = dropDump(p.x);
		if (success) 
		{	
			// checkFill returns true once it has started a fill animation, and that animation
			// calls checkAll when it ends, so checkAll only runs here when nothing needed filling.
			if (!checkFill()) checkAll();
		}
		else
		{
			System.out.println("\n--- incorrect drop");
			dCard.pcc.x = dCard.pcs.x;
			dCard.pcc.y = dCard.pcs.y;
			dCard.relocate(dCard.pcc.x,dCard.pcc.y);
			boardPane.restoreMarkers();
			mainPane.showMessage(texts.get(22));
		}
		return success;
	}  // dropCard

	/**
	 * A drop left of x=1060 tries the Ace dump first, otherwise the King dump first, and each side
	 * falls back to the other. For example, with 6 on the Ace dump and 8 on the King dump, a 7
	 * dropped on either side fits the side it was dropped on first.
	 */
	public boolean dropDump(int x)  // FortFX
	{
		int si = dCard.si;
		boolean rc = false;
		if (x < 1060)  // Ace dump
		{
			if (dCard.value == lastdvA[si]+1)
			{
				dCard.toDump = 0;
				rc = true;
			}
			else  // try King dump
			{
				if (dCard.value == lastdvK[si]-1)
				{
					dCard.toDump = 1;
					rc = true;
				}
			}
		}
		else  // King dump
		{
			if (dCard.value == lastdvK[si]-1)
			{
				dCard.toDump = 1;
				rc = true;
			}
			else  // try Ace dump
			{
				if (dCard.value == lastdvA[si]+1)
				{
					dCard.toDump = 0;
					rc = true;			
				}
			}
		}
		if (rc) 
		{
			// The move is recorded before cardToDump because addMove reads dCard.heap and
			// dCard.ix, which cardToDump replaces with 'D' and the dump index.
			removeCard(dCard);
			lastMove = addMove(dCard.heap,'D',dCard.ix,dCard.toDump,dCard.nr,1);
			cardToDump(dCard,true);
			updateScore();
		}
		return rc;
	}  // dropDump
	
	/**
	 * Takes the top card from rCard's heap, or the slot rCard.ix for gate and wall, without
	 * checking that it is rCard itself. A bank card matches no case, so the method prints a
	 * message and returns false.
	 */
	public boolean removeCard(Card rCard) {  // FortFX - always takes top card of heaps	
		Card card = null;
		boolean rc = false;
		int ix = rCard.ix;
		switch(rCard.heap)
		{
			case 'D': 
				ArrayList<Card> al;
				if (ix == 0)
				{	
					al = dumpA.get(rCard.si);
					// Taking the top off a dump makes the next lower value (Ace dump) or next
					// higher value (King dump) the top, and puts the card back into cardsLeft.
					lastdvA[rCard.si]--;
				}
				else
				{ 	
					al = dumpK.get(rCard.si);
					lastdvK[rCard.si]++;
				}
				card = al.remove(al.size()-1);
				cardsLeft++;
				break;
			case 'G':  card = garrison.remove(garrison.size()-1);
				break;
			case 'P':  card = preview.remove(preview.size()-1);
				break;
			case 'T':  
				card = gate[ix];  
				gate[ix] = null;
				break;
			case 'W':  
				card = wall[ix];  
				wall[ix] = null;
				break;
		}
		if (card != null) rc = true;
		if (!rc)
		{
			System.out.println(String.format("remove failed %s heap=%c ix=%d",
				rCard.si,rCard.heap,rCard.ix));
		}
		return rc;
	}  // removeCard

	/**
	 * Turns the top bank card into the new preview top and glides it there with mTimer, which
	 * flips it face up. With redo true, no move is recorded.
	 */
	public void previewCard(boolean redo)  // FortFX
	{
		Card card = bank.remove(bank.size()-1);
		card.heap = 'P';
		card.pto.x = boardPane.bankX;
		card.pto.y = boardPane.prevY;
		cardsToMove.add(card);
		preview.add(card);
		// Emptying the bank shows the flip button while flips remain.
		if (bank.size() == 0 && flips < maxFlips) 
			boardPane.bankFlip.setVisible(true);
		if (!redo)
			lastMove = addMove('B','P',cardsToMove.size(),0,card.nr,1);
		// A running mTimer takes the added card from cardsToMove on its own, so it is only started
		// when idle; moveSw 1 makes it call checkAll at the end.
		if (mTimer.getStatus() != Animation.Status.RUNNING)
		{
			moveSw = 1;
			mCard = null;
			mTimer.play();
		}
	}  // previewCard

	public void flipBank()   // FortFX
	{
		// Only flips when the bank is empty and the preview is not.
		if (preview.size() == 0 || bank.size() > 0) return;
		while (preview.size() > 0)
		{
			// Taking preview cards from the top puts the first previewed card on top of the bank,
			// so the next pass deals the cards in the same order as before.
			Card card = preview.remove(preview.size()-1);
			card.heap = 'B';
			card.pto.x = boardPane.bankX;
			card.pto.y = boardPane.bankY;
			card.moveable = true;
			card.setCursor(mainPane.hand);
			cardsToMove.add(card);
			bank.add(card);
		}
		flips++;
		mCard = null;
		flipTimer.play();
	}  // flipBank

	/**
	 * Refills each empty wall slot from the preview top, or from the bank top when the preview is
	 * empty, and each empty gate slot from the garrison top. Cards are queued for mTimer, and the
	 * method returns true if any card was queued.
	 */
	public boolean checkFill()  // FortFX
	{
		boolean rc = false;
		Card card = null;
		int size;
		for (int i=0; i<8; i++)
		{
			if (wall[i] == null)
			{	size = preview.size();
				if (size > 0) 
					card = preview.remove(size-1);
				else 
				{	size = bank.size();
					if (size > 0)
						card = bank.remove(size-1);
				}
				// Here size is the bank size only when the preview was empty, so zero means both
				// are empty and the remaining wall slots stay empty.
				if (size == 0) break;
				// n=2 links the fill to the move that emptied the slot, so a single undo reverses
				// both the move and the refill.
				lastMove = addMove(card.heap,'W',card.ix,i,card.nr,2);  // prev will be set
				wall[i] = card;
				card.heap = 'W';
				card.ix = i;
				card.pto.x = boardPane.wallX;
				if (i > 3) card.pto.x += boardPane.walldX;
				card.pto.y = boardPane.wallY;
				card.pto.y += (i%4) * boardPane.walldY;
				cardsToMove.add(card);
			}
		}
		for (int i=0; i<4; i++)
		{
			if (gate[i] == null) 
			{
				size = garrison.size();
				if (size > 0) 
				{
					card = garrison.remove(size-1);
					gate[i] = card;
					lastMove = addMove(card.heap,'T',card.ix,i,card.nr,2);  // prev will be set
					card.heap = 'T';
					card.ix = i;
					card.pto.x = boardPane.gateX;
					if (i > 1) card.pto.x += boardPane.gatedX;
					card.pto.y = boardPane.gateY;
					card.pto.y += (i%2) * boardPane.gatedY;
					cardsToMove.add(card);
				}
			}
		}
		if (cardsToMove.size() > 0) 
		{
			moveSw = 1;
			mCard = null;
			mTimer.play();
			rc = true;
		}
		return rc;
	}  // checkFill
	
	/**
	 * Sends one card straight to the fitting dump when checkForDump allows it. The card's
	 * bookkeeping changes at once, while dumpTimer animates it; dumpTiming later runs checkFill or
	 * checkAll.
	 */
	public void dcDump(Card card)  // FortFX
	{
		if (checkForDump(card))
		{
			removeCard(card);
			cardToDump(card,false);  // last parameter = move card
			toDump.add(card);
			updateScore();
			// A running dump animation picks the card up from toDump, so the timer is only started
			// when idle.
			if (dumpTimer.getStatus() != Animation.Status.RUNNING)
			{	
				dCard = null;
				dumpTimer.play();
			}
		}
	}  // dcDump
	
	/**
	 * Repeats passes over the gate, the wall and the preview top until a whole pass dumps nothing,
	 * because each dump can make another card fit. For example, dumping a 5 of hearts lets a 6 of
	 * hearts in the wall follow in the next pass.
	 */
	public boolean autoDump()  // FortFX
	{
		boolean found;
		do
		{
			found = false;		
			for (int i=0; i<4; i++) {
				Card card = gate[i];
				if (card != null) {
					if (checkForDump(card)) {
						// Slots are cleared directly here rather than through removeCard, and each
						// dump is recorded by checkForDump as its own undo step.
						gate[i] = null;
						cardToDump(card,false);
						toDump.add(card);
						found = true;
					}
				}
			}
			for (int i=0; i<8; i++) {
				Card card = wall[i];
				if (card != null) {
					if (checkForDump(card)) {
						wall[i] = null;
						cardToDump(card,false);
						toDump.add(card);
						found = true;
					}
				}
			}
			if (preview.size() > 0) {
				Card card = preview.get(preview.size()-1);
				if (checkForDump(card)) {
					preview.remove(card);
					cardToDump(card,false);
					toDump.add(card);
					found = true;
				}
			}
		} while (found);
		if (toDump.size() > 0)
		{
			dCard = null;
			updateScore();
			dumpTimer.play();
			return true;
		}
		return false;
	}  // autoDump

	/**
	 * Prefers the Ace dump, then the King dump. When the card fits, it sets toDump and the target
	 * pto and records the move, so it should only be called for a card that will be dumped.
	 */
	public boolean checkForDump(Card card)
	{
		boolean rc = false;
		int ix = card.ix;
		int si = card.si;
		if (card.value == lastdvA[si]+1)
		{
			card.toDump = 0;
			card.pto.x = boardPane.dumpX;
			rc = true;
		}
		else 
		{
			if (card.value == lastdvK[si]-1)
			{
				card.toDump = 1;
				card.pto.x = boardPane.dumpX + boardPane.dumpdX;
				rc = true;
			}
		}
		if (rc)
		{
			card.pto.y = si*boardPane.dumpdY + boardPane.dumpY;
			lastMove = addMove(card.heap,'D',ix,card.toDump,card.nr,1);
		}
		return rc;
	}

	/**
	 * Returns true if any card can move; checkAll also handles auto dumping and detects the end of
	 * the game.
	 */
	public boolean checkAll()  // FortFX
	{
		boolean rc = false;
		if (game_state != PLAYING) return rc;
		if (markSw) boardPane.clearMarkers();
		// A successful auto dump returns here, because dumpTiming calls checkAll again once the
		// cards have landed.
		if (dumpSw && autoDump()) return true;
		if (cardsLeft == 0) 
		{
			game_state = WIN;
			goTimer.play();
			return rc;
		}
		// |= is used instead of || so every check runs and marks its own playable cards.
		rc |= checkPreview();
		rc |= checkGate();
		rc |= checkWall();
		rc |= checkDump();
		dCard = null;
		// There is only a loss when no card can move, the bank is empty and no flips remain; while
		// bank cards remain, the player can still draw.
		if (bank.size()==0 && flips==maxFlips && !rc)
		{
			game_state = LOSS;
			goTimer.play();
			return rc;
		}
		return rc;
	}  // checkAll

	/**
	 * Reads the top values after the deal; every dump must hold at least one card.
	 */
	public void getDumpValues()  // FortFX
	{
		for (int d=0; d<4; d++)
		{
			ArrayList<Card> al = dumpA.get(d);
			Card card = al.get(al.size()-1);
			lastdvA[d] = card.value;
			al = dumpK.get(d);			
			card = al.get(al.size()-1);
			lastdvK[d] = card.value;
		}
	}  // getDumpValues

	/**
	 * Only the preview top is checked; it becomes draggable only when it fits a dump.
	 */
	public boolean checkPreview()  // FortFX
	{
		boolean rc = false;
		if (preview.size() > 0)
		{
			Card card = preview.get(preview.size()-1);
			rc = findMove(card,false);
			if (rc)
			{
				card.moveable = true;
				card.setCursor(mainPane.hand);
				if (markSw)
					boardPane.pMarker.setVisible(true);
			}
			else
			{
				card.moveable = false;
				card.setCursor(mainPane.nohand);
			}
		}
		return rc;
	}  // checkPreview

	public boolean checkGate()  // FortFX
	{
		boolean rc = false;
		for (int i=0; i<4; i++)
		{
			if (gate[i] != null) 
			{
				Card card = gate[i];
				boolean found = findMove(card,false);
				rc |= found;
				if (found) 
				{
					card.moveable = true;
					card.setCursor(mainPane.hand);
					if (markSw) 
						boardPane.tMarkers[i].setVisible(true);
				}
				else 
				{
					card.moveable = false;
					card.setCursor(mainPane.nohand);
				}
			}
		}
		return rc;
	}  // checkGate
	
	public boolean checkWall() {  // FortFX
		boolean rc = false;
		for (int i=0; i<8; i++)
		{
			if (wall[i] != null) 
			{
				Card card = wall[i];
				boolean found = findMove(card,false);
				rc |= found;
				if (found) {
					card.moveable = true;
					card.setCursor(mainPane.hand);
					if (markSw) boardPane.wMarkers[i].setVisible(true);
				}
				else
				{
					card.moveable = false;
					card.setCursor(mainPane.nohand);
				}
			}
		}
		return rc;
	}  // checkWall

	public boolean checkDump() {  // FortFX
		boolean rc = false;
		for (int i=0; i<4; i++) {
			ArrayList<Card> dl = dumpA.get(i);
			// A dump's bottom card (its starting Ace or King) is never offered as a move, so only
			// dumps holding two or more cards are checked.
			if (dl.size() >= 2) {
				Card card = dl.get(dl.size()-1);
				boolean found = findMove(card,false);
				rc |= found;
				if (found) {
					card.moveable = true;
					card.setCursor(mainPane.hand);
					if (markSw) boardPane.dAMarkers[i].setVisible(true);
				}
				else
				{
					card.moveable = false;
					card.setCursor(mainPane.nohand);
				}
			}
		}
		for (int i=0; i<4; i++) {
			ArrayList<Card> dl = dumpK.get(i);
			if (dl.size() >= 2) {
				Card card = dl.get(dl.size()-1);
				boolean found = findMove(card,false);
				rc |= found;
				if (found) {
					card.moveable = true;
					card.setCursor(mainPane.hand);
					if (markSw) boardPane.dKMarkers[i].setVisible(true);
				}
				else
				{
					card.moveable = false;
					card.setCursor(mainPane.nohand);
				}
			}
		}
		return rc;
	}  // checkDump
	
	/**
	 * Tells whether the card fits an Ace dump or a King dump of its suit. A card already on one
	 * dump type is only tested against the other, so a 7 on the Ace dump can move onto a King dump
	 * topped by 8.
	 */
	public boolean findMove(Card card,boolean mark)  // FortFX
	{
		boolean rc = false;
		int si = card.si;
		if ((card.heap != 'D'
			|| card.ix != 0))  // not Ace Dump
		{
			if (card.value == lastdvA[si]+1) 
			{
				rc = true;
				if (markSw && mark)
					boardPane.dAMarkers[si].setVisible(true);
			}
		}
		if ((card.heap != 'D'
			|| card.ix != 1))  // not King Dump
		{
			if (card.value == lastdvK[si]-1) 
			{
				rc = true;
				if (markSw && mark)
					boardPane.dKMarkers[si].setVisible(true);
			}
		}
		return rc;
	}  // findMove

	/**
	 * currStreak is positive for a winning run and negative for a losing run. A result that breaks
	 * a run restarts it at 1 or -1, so a win after three losses (-3) sets it to 1.
	 */
	public void recordState()  // FortFX
	{
		if (game_state == WIN)
		{
			wins++;
			wlTrend += "1";
			newHigh = false;
			if (score > highScore)
			{
				// Beating a high score of 0 sets the record without raising newHigh, so the first
				// win does not count as a new high.
				if (highScore > 0) newHigh = true;
				highScore = score;
			}
			if (currStreak >= 0) currStreak++;
			else currStreak = 1;
			if (currStreak > winStreak) winStreak = currStreak;
		}
		else
		{
			losses++;
			// A loss records a score of 0 as the last score.
			score = 0;
			wlTrend += "0";
			if (currStreak <= 0) currStreak--;
			else currStreak = -1;
			if (-currStreak > lossStreak) lossStreak = -currStreak;
		}
		// Dropping the first character keeps only the newest 100 results.
		if (wlTrend.length() > 100) wlTrend = wlTrend.substring(1);
		lastScore = score;
	}  // recordState

	public void updateScore()
	{
		// Each dumped card adds 10 and every 5 seconds subtract 1: with 50 cards left after 123
		// seconds, the score is 1000 + 540 - 24 = 1516.
		score = startScore  // 1000
			+ (104 - cardsLeft)*10
			- elapsedTime/5;
		mainPane.scorePanel.setScore();
	}  // updateScore

	public void playSound(int type,boolean wait)  // FortFX	
	{
		if (soundSw)
			sthread = sound.play(type,wait,volume);
	}  // playSound
	
	public void endCleanup()  // FortFX
	{
		writeConfig();
	}  // endCleanup

	/**
	 * Prints the state of every heap; each dump must hold a card.
	 */
	public void testFunc()
	{
		Card card;
		ArrayList<Card> al;
		int size = 0;
		System.out.println("\n--- Test data ---");
		size = bank.size();
		System.out.println(String.format("Bank: size=%d",size));
		if (size > 0)
		{	card = bank.get(size-1);
			System.out.println(String.format("   top card: %s",card.cval));
		}
		size = preview.size();
		System.out.println(String.format("Preview: size=%d",size));
		if (size > 0)
		{	card = preview.get(size-1);
			System.out.println(String.format("   top card: %s",card.cval));
		}
		String s;
		System.out.println("Wall:");
		s = "   ";
		for (int i=0; i<8; i++)
		{	if (wall[i] != null)
			{	s += wall[i].cval+"   ";
			}
			else s += "-   ";
		}
		System.out.println(s);
		System.out.println("Gate:");
		s = "   ";
		for (int i=0; i<4; i++)
		{	if (gate[i] != null)
			{	s += gate[i].cval+"   ";
			}
			else s += "-   ";
		}
		System.out.println(s);
		size = garrison.size();
		System.out.println(String.format("Garrison: size=%d",size));
		if (size > 0)
		{	card = garrison.get(size-1);
			System.out.println(String.format("   top card: %s",card.cval));
		}
		System.out.println("Dump A:");
		for (int i=0; i<4; i++)
		{
			al = dumpA.get(i);
			size = al.size();
			card = al.get(size-1);
			System.out.println(String.format("   %c: size=%d %s lastdv: %d"
				,cardsuit[i],size,card.cval,lastdvA[i]));
		}
		System.out.println("Dump K:");		
		for (int i=0; i<4; i++)
		{
			al = dumpK.get(i);
			size = al.size();
			card = al.get(size-1);
			System.out.println(String.format("   %c: size=%d %s lastdv: %d"
				,cardsuit[i],size,card.cval,lastdvK[i]));		
		}
		System.out.println(String.format("Flips done:%d max:%d",flips,maxFlips));
		System.out.println("Cards left: "+cardsLeft);
	}  // testFunc
	
	// dealTimer
	EventHandler<ActionEvent> dealTiming = new EventHandler<ActionEvent>()
	{
		// Moves one group of cards per phase over 20 frames. Each frame moves a card 1/dealCtr of
		// its remaining distance, so a gap of 103 shrinks to 83, 63, 42, 21 and finally 0 when
		// dealCtr is 1.
		public void handle(ActionEvent e)
		{
			// The timeline is paused while the frame is handled and played again at the end,
			// unless the deal has finished.
			dealTimer.pause();
			switch(dealSw)
			{		
				case 1: 
					for (int i=0; i<21; i++) // garrison
					{
						dCard = deck.get(i);
						dCard.pcc.x -= (dCard.pcc.x - dCard.pto.x)/dealCtr;
						dCard.pcc.y -= (dCard.pcc.y - dCard.pto.y)/dealCtr;
						dCard.relocate(dCard.pcc.x,dCard.pcc.y);
						if (dealCtr == 1) dCard.turn(true,true);
					}
					dealCtr--;
					if (dealCtr == 0)
					{
						playSound(S_SHUFFLE,false);
						dealSw++;
						dealCtr = 20;
					}
					break;
				case 2:  
					for (int i=21; i<25; i++) // gate
					{
						dCard = deck.get(i);
						dCard.pcc.x -= (dCard.pcc.x - dCard.pto.x)/dealCtr;
						dCard.pcc.y -= (dCard.pcc.y - dCard.pto.y)/dealCtr;
						dCard.relocate(dCard.pcc.x,dCard.pcc.y);
						if (dealCtr == 1) dCard.turn(true,true);
					}
					dealCtr--;
					if (dealCtr == 0)
					{
						playSound(S_SHUFFLE,false);
						dealSw++;
						dealCtr = 20;
					}
					break;
				case 3: 
					for (int i=25; i<33; i++) // wall
					{
						dCard = deck.get(i);
						dCard.pcc.x -= (dCard.pcc.x - dCard.pto.x)/dealCtr;
						dCard.pcc.y -= (dCard.pcc.y - dCard.pto.y)/dealCtr;
						dCard.relocate(dCard.pcc.x,dCard.pcc.y);
						if (dealCtr == 1) dCard.turn(true,true);
					}
					dealCtr--;
					if (dealCtr == 0)
					{
						playSound(S_SHUFFLE,false);
						dealSw++;
						dealCtr = 20;
					}
					break;
				case 4: 
					// Bank cards are never turned, so they stay face down.
					for (int i=33; i<96; i++) // bank
					{
						dCard = deck.get(i);
						dCard.pcc.x -= (dCard.pcc.x - dCard.pto.x)/dealCtr;
						dCard.pcc.y -= (dCard.pcc.y - dCard.pto.y)/dealCtr;
						dCard.relocate(dCard.pcc.x,dCard.pcc.y);
					}
					dealCtr--;
					if (dealCtr == 0)
					{
						dealSw++;
						dealCtr = 20;
					}
					break;
				case 5: 
					for (int i=96; i<104; i++) // dumps
					{
						dCard = deck.get(i);
						dCard.pcc.x -= (dCard.pcc.x - dCard.pto.x)/dealCtr;
						dCard.pcc.y -= (dCard.pcc.y - dCard.pto.y)/dealCtr;
						dCard.relocate(dCard.pcc.x,dCard.pcc.y);
						if (dealCtr == 1) dCard.turn(true,true);
					}
					dealCtr--;
					if (dealCtr == 0)
					{
						dealSw++;
					}
					break;
			}  // select deal phase
			if (dealSw == 6)
			{
				dealTimer.stop();
				// The 8 dump cards are taken off cardsLeft only now, leaving 96 to play.
				cardsLeft -= 8;  // cards already on the dumps
				game_state = PLAYING;
				updateScore();
				mainPane.scorePanel.setFlips();
				mainPane.navPanel.setButtons();
				mainPane.navPanel.setVisible(true);
				eTimer.play();
				// The dump cards are in place, so the top values used by the move checks can be
				// read.
				getDumpValues();
				mainPane.showMessage(texts.get(25));
				checkAll();
			}
			else
			{
				dealTimer.play();
			}
		}
	};  // dealTiming
	
	// restartTimer
	EventHandler<ActionEvent> restartTiming = new EventHandler<ActionEvent>()
	{
		// Moves all cards queued by loadGame together, over mCount frames, with the same easing as
		// the deal; the final frame lands them exactly on pto.
		public void handle(ActionEvent e)
		{
			restartTimer.pause();
			for (int i=0; i<cardsToMove.size(); i++)
			{
				mCard = cardsToMove.get(i);
				mCard.pcc.x -= (mCard.pcc.x - mCard.pto.x)/mCount;
				mCard.pcc.y -= (mCard.pcc.y - mCard.pto.y)/mCount;
				mCard.relocate(mCard.pcc.x,mCard.pcc.y);
			}
			mCount--;
			if (mCount > 0) restartTimer.play();
			else
			{	restartTimer.stop();
				mCard = null;
				cardsToMove.clear();
				restoreFix();
			}
		}
	};  // restartTiming
	
	// flipTimer
	EventHandler<ActionEvent> flipTiming = new EventHandler<ActionEvent>()
	{
		// Carries flipped cards back to the bank one at a time, face down, 5 frames per card. The
		// flip is recorded as a single move with card number -1 after the last card lands.
		public void handle(ActionEvent e)
		{
			if (mCard == null)
			{
				playSound(S_CARD,false);
				mCard = cardsToMove.remove(0);
				mCard.turn(false,true);  // no move
				mCard.toFront();
				mCount = 5;
				mP = mCard.pto;
			}
			mCard.pcc.x -= (mCard.pcc.x - mP.x)/mCount;
			mCard.pcc.y -= (mCard.pcc.y - mP.y)/mCount;
			mCard.relocate(mCard.pcc.x,mCard.pcc.y);
			mCount--;
			if (mCount == 0)
			{
				mCard = null;
				if (cardsToMove.size() == 0)
				{
					flipTimer.stop();
					boardPane.bankFlip.setVisible(false);
					mainPane.scorePanel.setFlips();
					lastMove = addMove('P','B',0,0,-1,1);
					mainPane.showMessage("Flip "+flips+" of "+maxFlips+" done");
					checkAll();
					moveSw = 0;
				}
			}
		}
	};  // flipTiming
	
	// elapsed timer
	EventHandler<ActionEvent> elapsedTiming = new EventHandler<ActionEvent>()
	{
		// Adds one second per tick; updateScore turns elapsedTime into the time penalty.
		public void handle(ActionEvent event)
		{
			elapsedTime++;
			mainPane.scorePanel.setTime();
		}
	};  // elapsedTiming
	
	// multi-moving
	EventHandler<ActionEvent> moveCollTiming = 
	new EventHandler<ActionEvent>() 
	{
		// Moves every card in cardsToMove together over mCount frames. At the end it either
		// finishes a spread, starting a new game when restart is set, or shows the game-over
		// screen after a win.
		public void handle(ActionEvent e) {
			moveTimer.pause();
			if (mCount == 20) // first move action
				playSound(S_SHUFFLE,false);
			for (int i = 0; i < cardsToMove.size(); i++) {
				mCard = cardsToMove.get(i);
				mCard.pcc.x -= (mCard.pcc.x - mCard.pto.x) / mCount;
				mCard.pcc.y -= (mCard.pcc.y - mCard.pto.y) / mCount;
				mCard.relocate(mCard.pcc.x, mCard.pcc.y);
			}
			mCount--;
			if (mCount == 0) {
				moveTimer.stop();
				cardsToMove.clear();
				if (spreadSw)
				{
					spreadSw = false;
					if (restart) {
						mainPane.newGame();
					} else {
						mainPane.newBtn.setVisible(true);
						mainPane.showMessage(texts.get(7));
					}
				}
				else  // game over
				{
					if (game_state == WIN) mainPane.gameOver();
				}
			} 
			else 
			{
				// After the first frame, the following frames wait 80 ms each.
				moveTimer.setDelay(Duration.millis(80));
				moveTimer.play();
			}
		}
	};  // moveCollTiming

	// moveTiming
	EventHandler<ActionEvent> moveTiming = 
	new EventHandler<ActionEvent>() 
	{
		// Moves queued cards one at a time, face up, 5 frames per card, and keeps taking cards
		// added to cardsToMove while it runs.
		public void handle(ActionEvent e) {
			if (mCard == null) 
			{
				playSound(S_CARD,false);
				mCard = cardsToMove.remove(0);
				mCard.turn(true,false);
				mCard.toFront();
				mCount = 5;
				mP = mCard.pto;
			}
			mCard.pcc.x -= (mCard.pcc.x - mP.x) / mCount;
			mCard.pcc.y -= (mCard.pcc.y - mP.y) / mCount;
			mCard.relocate(mCard.pcc.x, mCard.pcc.y);
			mCount--;
			if (mCount == 0) 
			{
				mCard = null;
				if (cardsToMove.size() == 0) 
				{
					mTimer.stop();
					if (moveSw != 0) 
					{
						switch (moveSw) 
						{
							case 1: checkAll();
								break;
						}
						moveSw = 0;
					}
				}
			}
		}
	};  // moveTiming
	
	// dump timer
	EventHandler<ActionEvent> dumpTiming = new EventHandler<ActionEvent>()
	{
		// Takes cards from toDump one at a time and moves each in stepMax straight steps from its
		// start. With ddistX=90 and stepMax 3, x runs dp.x-60, dp.x-30, dp.x. When the queue is
		// empty, it refills slots or runs checkAll.
		public void handle(ActionEvent e)
		{
			dumpTimer.pause();
			if (dumpCount == 0)
			{
				if (dCard != null)  // repaint last card
				{
					// relocate does not update pcc, so the landed card's pcc is set to its target
					// here; later drags and animations start from there.
					dCard.pcc.x = dCard.pto.x;
					dCard.pcc.y = dCard.pto.y;
				}
				if (toDump.size() == 0)
				{	
					dumpTimer.stop();
					dCard = null;
					if (!checkFill()) checkAll();
					return;
				}
				// select move length
				if (toDump.size() > 5) stepMax = 3;
				else stepMax = 5;
				playSound(S_DUMP,false);
				dCard = toDump.remove(0);
				dp.x = dCard.pto.x;
				dp.y = dCard.pto.y;
				ddistX = dp.x - dCard.pcc.x;
				ddistY = dp.y - dCard.pcc.y;
				dumpCount = stepMax;
			}
			dumpCount--;
			dCard.relocate(dp.x - (ddistX*dumpCount)/stepMax,
					dp.y - (ddistY*dumpCount)/stepMax);
			dumpTimer.play();
		}
	};  // dumpTiming
	
	// game-over timer
	EventHandler<ActionEvent> gameoverTiming = new EventHandler<ActionEvent>()
	{
		public void handle(ActionEvent e)
		{
			goTimer.stop();
			eTimer.stop();
			mainPane.navPanel.setVisible(false);
			switch(game_state)
			{
				// Reached in PLAYING only when game_state stayed PLAYING while goTimer ran;
				// checkAll itself starts goTimer only after setting WIN or LOSS.
				case PLAYING:  // still moves left
					mainPane.noMoves();
					break;
				case LOSS: 
					mainPane.gameOver();
					break;
				case WIN: 
					mainPane.gameOver();
					break;
			}
		}
	};  // gameoverTiming

	// undo/redo/mark methods

	public Move addMove(char fh, char th, int fix, int tix, int cnr, int n) {
		// Recording a move after an undo drops every move beyond the current position, so redo is
		// no longer possible past this point.
		moveNr++;
		while (moveList.size() > moveNr) // remove trailing forward moves
			moveList.remove(moveList.size() - 1);
		Move move = new Move(fh, th, fix, tix, cnr, n);
		moveList.add(move);
		// The navigation buttons are refreshed when the list goes from empty to one move.
		if (moveList.size() == 1) { // after first move
			mainPane.navPanel.setButtons();
		}
		return move;
	}

	/**
	 * Undoes groups until no move is applied.
	 */
	public void undoAllMoves() {
		while (moveNr >= 0) {
			undoMove();
		}
		lastMove = null;
	}

	/**
	 * Collects moves backwards through the chain of prev flags, so a move and the refills linked
	 * to it are undone together. Each move then takes its card out of the heap it went to and puts
	 * it back where it came from, newest first.
	 */
	public void undoMove() {
		ArrayList<Move> undoList = new ArrayList<Move>();
		if (moveNr < 0)
			return;
		Move move;
		do {
			move = moveList.get(moveNr);
			undoList.add(move);
			moveNr--;
		} while (move.prev);
		while (undoList.size() > 0) {
			move = undoList.remove(0);
			Card card;
			if (move.cnr < 0)
				card = null;
			else
				card = origdeck.get(move.cnr);
			switch (move.toHeap) {
			// A bank flip (card number -1) is undone by moving every bank card back onto the
			// preview; bank top first keeps the original preview order.
			case 'B':  // move bank cards back to preview
				while (bank.size() > 0) {
					card = bank.remove(bank.size() - 1);
					cardToPreview(card);
				}
				flips--;
				boardPane.bankFlip.setVisible(flips < maxFlips);
				mainPane.scorePanel.setFlips();
				break;
			case 'D':
				cardFromDump(card);
				break;
			case 'P':
				preview.remove(card);
				break;
			case 'T':
				cardFromGate(card);
				break;
			case 'W':
				cardFromWall(card);
				break;
			}
			switch (move.fromHeap) {
			case 'B':
				cardToBank(card);
				break;
			case 'D':
				card.toDump = move.fromIx;
				cardToDump(card,true);
				break;
			case 'G':
				cardToGarrison(card);
				break;
			case 'P':
				// For a flip, the toHeap case above has already rebuilt the preview, so the from
				// side does nothing.
				if (move.toHeap != 'B')
					cardToPreview(card);
				break;
			case 'T':
				cardToGate(card, move.fromIx);
				break;
			case 'W':
				cardToWall(card, move.fromIx);
				break;
			}
		}
		updateScore();  // undoMove
	}  // undoMove

	public void redoAllMoves() {
		while (moveNr < moveList.size() - 1) {
			redoMove();
		}
	}

	/**
	 * Applies the next group of moves, following the next flags, in their original order; each
	 * move takes its card out of the heap it left and places it on the heap it went to.
	 */
	public void redoMove() {
		ArrayList<Move> redoList = new ArrayList<Move>();
		if (moveNr == moveList.size() - 1)
			return;
		Move move;
		do {
			moveNr++;
			move = moveList.get(moveNr);
			redoList.add(move);
		} while (move.next);
		while (redoList.size() > 0) {
			move = redoList.remove(0);
			Card card;
			if (move.cnr < 0)
				card = null;
			else
				card = origdeck.get(move.cnr);
			switch (move.fromHeap) {
			case 'B':
				bank.remove(card);
				break;
			case 'D':
				cardFromDump(card); // move.fromIx = card.ix
				break;
			case 'G':
				garrison.remove(card);
				break;
			case 'P':
				if (move.toHeap != 'B')
					preview.remove(card);
				break;
			case 'T':
				cardFromGate(card);
				break;
			case 'W':
				cardFromWall(card);
				break;
			}
			switch (move.toHeap) {
			// A flip is redone by moving every preview card back to the bank, top first, as
			// flipBank did.
			case 'B':  // return preview cards to bank
				while (preview.size() > 0) {
					card = preview.remove(preview.size() - 1);
					cardToBank(card);
				}
				flips++;
				boardPane.bankFlip.setVisible(false);
				mainPane.scorePanel.setFlips();
				break;
			case 'D':
				card.toDump = move.toIx;
				cardToDump(card,true);
				break;
			case 'P':
				cardToPreview(card);
				break;
			case 'T':
				cardToGate(card, move.toIx);
				break;
			case 'W':
				cardToWall(card, move.toIx);
				break;
			}
		}
		updateScore();  // redoMove
	}  // redoMove

	/**
	 * Undoes or redoes whole groups until moveNr reaches the mark; a mark outside the list does
	 * nothing.
	 */
	public void returnMark() {
		if (markNr < 0 || markNr >= moveList.size()) return;
		if (markNr < moveNr) {  // undoMove
			while (markNr < moveNr)
				undoMove();
		} else {  // redoMove
			while (moveNr < markNr)
				redoMove();
		}
	}
	
	/**
	 * Prints every recorded move and the current position to standard output.
	 */
	public void listMoves()
	{
		Move m;
		for (int i=0; i<moveList.size(); i++)
		{
			m = moveList.get(i);
			System.out.println(String.format("Move nr %d: card=%s from=%c to=%c fIx=%d tIx=%d next=%b prev=%b",
				m.nr,m.cnr,m.fromHeap,m.toHeap,m.fromIx,m.toIx,m.next,m.prev));
		}
		System.out.println(String.format("moveList size=%d moveNr=%d",moveList.size(),moveNr));
	}

	// inner classes
	
	public class Move {
		/**
		 * One recorded transfer of card number cnr from one heap and slot to another; prev and
		 * next link moves that undo and redo handle as one group.
		 */
		int cnr;
		int nr;
		char fromHeap;
		char toHeap;
		int fromIx; // from heap
		int toIx; // to heap
		boolean next; // part of a list of moves
		boolean prev; // part of a list of moves

		/**
		 * nr is taken from moveNr, which addMove has already raised to this move's index. With n
		 * greater than 1, the move joins the group of the move before it, so lastMove must not be
		 * null then.
		 */
		public Move(char fh, char th, int fix, int tix, int cnr, int n) {
			nr = moveNr;
			this.cnr = cnr; // -1 for a bank flip
			fromHeap = fh;
			toHeap = th;
			fromIx = fix;
			toIx = tix;
			if (n > 1) {
				prev = true;
				lastMove.next = true;
			}
			else prev = false;
			next = false;
		}
	}  // inner class Move
}
