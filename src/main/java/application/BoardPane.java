package application;

import java.awt.Point;

import javafx.scene.Cursor;
import javafx.scene.control.Tooltip;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Pane;
import javafx.util.Duration;

public class BoardPane extends Pane
{	// Dialog parent
	MainPane mainPane;
	// main game
	Game game;
	// texts
	Texts texts;
	// physical attributes of board
	int boardHeight = 780;
	Point spreadPos = new Point(94,490); // position from where cards are spread on new board
	int bankX = 94, bankY = 158;
	int prevY = 330; // prevx is same as bankX!
	int garrisonX = 497, garrisonY = 48, garrisondX = 57, garrisondY = 20; // garrison position and offsets
	int gateX = 375, gateY = 103, gatedX = 300, gatedY = 260; // same for gate markers
	int wallX = 254, wallY = 48, walldX = 540, walldY = 130; // and again for wall
	int dumpX = 1018, dumpY = 48, dumpdX = 100, dumpdY = 130;

	Image picon1, picon2;
	ImageView btnDump, bankFlip;
	Image miconf, micont;
	ImageView[] tMarkers = new ImageView[4];
	ImageView[] wMarkers = new ImageView[8];
	ImageView[] dAMarkers = new ImageView[4];
	ImageView[] dKMarkers = new ImageView[4];
	ImageView pMarker;
	// saved markers status during dragging a card
	Boolean pSave;
	Boolean[] tSave = new Boolean[4];
	Boolean[] wSave = new Boolean[8];
	Boolean[] dASave = new Boolean[4];
	Boolean[] dKSave = new Boolean[4];
	
	Cursor hand = Cursor.HAND;

	public BoardPane(MainPane p)
	{	mainPane = p;
		// we play only one game, we have one game
		game = mainPane.game;
		// The game keeps a reference back to this pane. It is set here, before init() creates the
		// cards.
		game.boardPane = this;
		texts = mainPane.texts;
		setPrefSize(mainPane.getWidth(), boardHeight);
		// one-time init of board layout
		try { init(); }
		catch(Exception e) { e.printStackTrace(); }
	} // eof BoardPane()
	// for one-time init create board layout including 104 card nodes allocated and invisible
	private void init() throws Exception
	{	// placeholder background pics
		// The "file:" URL is relative, so images load from res/images under the working directory.
		picon1 = new Image("file:res/images/" + "placer1.png");
		picon2 = new Image("file:res/images/" + "placer2.png");
		ImageView mv;
		// placeholders for bank & preview
		mv = new ImageView(picon1);
		// The -6/-5 offsets put each placeholder slightly up and left of the card slot, so it
		// frames the card.
		mv.relocate(bankX - 6, bankY - 5);
		getChildren().add(mv);
		mv = new ImageView(picon2);
		mv.relocate(bankX - 6, prevY - 5);
		getChildren().add(mv);
		for(int i = 0; i < 4; i++)
		{   mv = new ImageView(picon2); // dump area for dumping aces
		    // There are four dump rows, each with an ace slot and a king slot 100px to its right.
		    // For example, row 3 sits at y = 130*3 + 48 - 5 = 433.
		    mv.relocate(dumpX - 6, dumpdY * i + dumpY - 5);
		    getChildren().add(mv);
		    mv = new ImageView(picon2); // dump area for dumping kings
		    mv.relocate(dumpX + dumpdX - 6, dumpdY * i + dumpY - 5);
		    getChildren().add(mv);
		} // eof for
		// markers for preview, wall, gate and dump
		miconf = new Image("file:res/images/" + "markerf.jpg");
		// markers are added before the cards, so they stay below cards
		micont = new Image("file:res/images/" + "markert.jpg");
		pMarker = new ImageView(miconf);
		pMarker.relocate(bankX - 17, prevY + 50);
		pMarker.setVisible(false);
		getChildren().add(pMarker);
		// The wall markers are two columns of four. Left column: x=242, y=98/228/358/488.
		int x = wallX - 12, y = wallY + 50;
		for(int i = 0; i < 8; i++)
		{	mv = new ImageView(miconf);
			wMarkers[i] = mv;
			// From the fifth marker on, x moves 540px right to 782 and y restarts at the top.
			if(i==4) {x = x + walldX; y = wallY + 50; }
			mv.relocate(x, y);
			mv.setVisible(false);
			getChildren().add(mv);
			y = y + walldY;
		} // eof for
		// and 4 markers for gate
		x = gateX - 12; y = gateY + 50;
		for(int i = 0; i < 4; i++)
		{   mv = new ImageView(miconf);
		    tMarkers[i] = mv;
		    // The gate markers are two columns of two: x=363 then 663, with y=153 and 413 in each.
		    if(i==2){ x = x + gatedX; y = gateY + 50;}
		    mv.relocate(x, y);
		    mv.setVisible(false);
		    getChildren().add(mv);
		    y = y + gatedY;
		} // eof for
		// and another 1x4 markers for dumping As
		x = dumpX - 17; y = dumpY + 50;
		for(int i = 0; i < 4; i++)
		{   mv = new ImageView(miconf);
		    dAMarkers[i] = mv;
		    mv.relocate(x, y);
		    mv.setVisible(false);
		    getChildren().add(mv);
		    y = y + dumpdY;
		} // eof for
		// and another 1x4 markers for dumping Ks
		x = dumpX + dumpdX + 84; y = dumpY + 50;
		for(int i = 0; i < 4; i++)
		{   mv = new ImageView(miconf);
		    dKMarkers[i] = mv;
		    mv.relocate(x, y);
		    mv.setVisible(false);
		    getChildren().add(mv);
		    y = y + dumpdY;
		} // eof for
		bankFlip = new ImageView(new Image("file:res/images/" + "bankflip.jpg"));
		bankFlip.relocate(bankX + 6, bankY + 10);
        // Both buttons share mainPane.pressedHandler. The ids set here are the only difference
        // between the two nodes that this pane gives them.
        bankFlip.setId("FLIP");
        bankFlip.setCursor(hand);
        Tooltip.install(bankFlip, new Tooltip(texts.get(94)));
        bankFlip.addEventFilter(MouseEvent.MOUSE_PRESSED, mainPane.pressedHandler);
        bankFlip.setVisible(true);
        getChildren().add(bankFlip);
		// add DUMP button here, invisible!
		btnDump = new ImageView(new Image("file:res/images/" + "btndump2.png"));
		// The dump button sits at (943, 272), left of the ace column.
		btnDump.relocate(dumpX - 75, dumpY + 224);
		btnDump.setId("DUMP");
		btnDump.setCursor(hand);
		Tooltip.install(btnDump, new Tooltip(texts.get(93)));
		btnDump.addEventFilter(MouseEvent.MOUSE_PRESSED, mainPane.pressedHandler);
		// The dump button starts hidden and is only shown by code outside this method.
		btnDump.setVisible(false);
		getChildren().add(btnDump);
		// allocate 104 cards - always and at same nr/place
		int nr = 0;
		// 2 decks x 4 suits x 13 values = 104 cards. nr runs 0..103 and matches each card's index
		// in origdeck. spreadCards and changeDeck rely on that, so origdeck must be empty when
		// this runs.
		for(int i = 0; i < 2; i++)
		{	for(int f = 0; f < 4; f++)
				for(int v = 0; v < 13; v++)
				{	Card card = new Card(this, nr, game.cardsuit[f], game.cardvalue[v]);
					// card allocated in origdeck of game
					game.origdeck.add(card);
					// show back 
					card.turn(false, true);
					// set initial position for cards - SPREAD PLACE!
					card.pcc.x = spreadPos.x;
					// pcc must match the layout position, because dragging adds mouse deltas to
					// pcc.
					card.pcc.y = spreadPos.y;
					card.relocate(spreadPos.x, spreadPos.y);
					getChildren().add(card);
					nr++;
				} // eof for V & F
		} // eof for I
	} // eof init()
	/**
	 * The dump lists are cleared in place, not replaced, so game.dumpA and dumpK must already hold
	 * 4 lists each.
	 */
	public void boardInit()
	{	// clear vectors&arrays as needed for beginning state of game
		game.bank.clear();
		game.preview.clear();
		game.garrison.clear();
		for(int i = 0; i < 8; i++) {	game.wall[i] = null;	 }
		for(int i = 0; i < 4; i++) 
		{	game.gate[i] = null;  
		    game.dumpA.get(i).clear();
		    game.dumpK.get(i).clear();
		} // eof for 
		// reset score(s)
		game.updateScore();
		// clear all markers 
		if(game.markSw) // only needed if markers were on
			clearMarkers();
	} // eof boardInit
	/**
	 * Each card lands 8px right of the previous one. y rises 2px per card through card 52, then
	 * falls. Card 0 lands at (94,490), card 52 at (510,386), card 103 at (918,488).
	 */
	public void spreadCards()
	{   // spread the deck and start the move timer
	    int x = spreadPos.x, y = spreadPos.y;
	    int dy = -2; // upwards on first half of deck
		for(int i = 0; i < 104; i++)
		{	Card card = game.origdeck.get(i);
		    // show back
		    card.turn(false, false);
			// destination of the timed move
		    card.pto.x = x; card.pto.y = y;
		    // Each card is pulled to front in deck order, so every card overlaps the one before
		    // it.
		    card.toFront(); // pulling cards to front (instead of initially)
		    game.cardsToMove.add(card);
		    // middle of deck => switch back y-direction;
		    if(i==52) dy = 2;
		    x = x + 8; y = y + dy;
		} // eof for
		// let the move timer do all jobs till game ready for start
		game.mCard = null; 
		game.mCount = 20;
		// From here the move timer owns the cards until the spread is finished.
		game.spreadSw = true;
		game.moveTimer.setDelay(Duration.millis(70));
		game.moveTimer.play();
	} // eof spreadCards()
	// clear all markers (preview, gate, wall, dump)
	public void clearMarkers()
	{	pMarker.setVisible(false);
		for(int i = 0; i < 8; i++) {	wMarkers[i].setVisible(false); }
		for(int i = 0; i < 4; i++) 
		{	tMarkers[i].setVisible(false);
			dAMarkers[i].setVisible(false);
			dKMarkers[i].setVisible(false);
		} // eof for 
	} // eof clearMarkers()
	/**
	 * saveMarkers must run before restoreMarkers. The save fields start as null, and passing null
	 * to setVisible throws a NullPointerException on unboxing.
	 */
	public void saveMarkers()
	{	pSave = pMarker.isVisible();
		for(int i = 0; i < 8; i++) {	wSave[i] = wMarkers[i].isVisible(); };
		for(int i = 0; i < 4; i++) 
		{	tSave[i] = tMarkers[i].isVisible();
			dASave[i] = dAMarkers[i].isVisible();
			dKSave[i] = dKMarkers[i].isVisible();
		} // eof for 
	} // eof saveMarkers()
	public void restoreMarkers()
	{	pMarker.setVisible(pSave);
		for(int i = 0; i < 8; i++) {	wMarkers[i].setVisible(wSave[i]); };
		for(int i = 0; i < 4; i++) 
		{	tMarkers[i].setVisible(tSave[i]);
			dAMarkers[i].setVisible(dASave[i]);
			dKMarkers[i].setVisible(dKSave[i]);
		} // eof for 
	} // eof restoreMarkers()
	public void changeDeck(String newDeck)
	{	game.deckName = newDeck;
	    game.loadCardImages();
	    for(int i = 0; i < 104; i++)
	    {	Card card = game.origdeck.get(i);
	    	// The icon is reloaded for every card, but only face-up cards are repainted. Face-down
	    	// cards show the new front the next time they turn.
	    	card.setFront();
	    	// force is required here. turned is already true, so without it turn() would return
	    	// without changing the image.
	    	if(card.turned) card.turn(true, true);
	    } //eof for
	} // eof changeDeck()
	public void changeBack(String newBack)
	{	game.backName = newBack;
	    game.loadBackImage();
	    for(int i = 0; i < 104; i++)
	    {	Card card = game.origdeck.get(i);
	    	// Only face-down cards show the back, so only those need repainting.
	    	if(!card.turned) card.turn(false, true);
	    } //eof for
	} // eof changeBack()

	public void changeLang(int lang)
	{	texts.setLang(lang);
	    game.lang = lang;
		// update mainPane with all visible items (top, navi buttons+tooltips, )
		mainPane.quitBtn.setImage(mainPane.quitImg[lang]); 
		// Each Tooltip is created with fixed text, so every tooltip is installed again with the
		// new language.
		Tooltip.install(mainPane.newBtn, new Tooltip(texts.get(0)));
		Tooltip.install(mainPane.quitBtn, new Tooltip(texts.get(1)));
		Tooltip.install(mainPane.statBtn, new Tooltip(texts.get(2)));
		Tooltip.install(mainPane.settingsBtn, new Tooltip(texts.get(3)));
		Tooltip.install(mainPane.aboutBtn, new Tooltip(texts.get(4)));
		Tooltip.install(mainPane.exitBtn, new Tooltip(texts.get(5)));
		// navi panel tooltips
		Tooltip.install(mainPane.navPanel.resetBtn, new Tooltip(texts.get(58)));
		Tooltip.install(mainPane.navPanel.backBtn, new Tooltip(texts.get(59)));
		Tooltip.install(mainPane.navPanel.markBtn, new Tooltip(texts.get(60)));
		Tooltip.install(mainPane.navPanel.gomarkBtn, new Tooltip(texts.get(61)));
		Tooltip.install(mainPane.navPanel.forwardBtn, new Tooltip(texts.get(62)));
		Tooltip.install(mainPane.navPanel.resumeBtn, new Tooltip(texts.get(63)));
		// score panel labels
		mainPane.scorePanel.flipsLbl.setText(texts.get(69));
		mainPane.scorePanel.scoreLbl.setText(texts.get(65));
		mainPane.scorePanel.cardsLbl.setText(texts.get(64));
		mainPane.scorePanel.timeLbl.setText(texts.get(66));
		mainPane.scorePanel.gamenrLbl.setText(texts.get(67));
		// dump button
		Tooltip.install(btnDump, new Tooltip(texts.get(93)));
		// bank card-flip button
		Tooltip.install(bankFlip, new Tooltip(texts.get(94)));
		// stat dialog
		if(mainPane.statDlg != null)
		{	mainPane.statDlg.setTitle(texts.get(2));
			mainPane.statDlg.lblA.setText(texts.get(44));
			mainPane.statDlg.lblS.setText(texts.get(47));
			mainPane.statDlg.lblH.setText(texts.get(51));
			mainPane.statDlg.lblT.setText(texts.get(55));
			mainPane.statDlg.a1Label.setText(texts.get(45));
			mainPane.statDlg.a2Label.setText(texts.get(46));
			mainPane.statDlg.s1Label.setText(texts.get(48));
			mainPane.statDlg.s2Label.setText(texts.get(49));
			mainPane.statDlg.s3Label.setText(texts.get(50));
			mainPane.statDlg.h1Label.setText(texts.get(52));
			mainPane.statDlg.h2Label.setText(texts.get(53));
			mainPane.statDlg.h3Label.setText(texts.get(54));
			mainPane.statDlg.resetBtn.setText(texts.get(56));
		} // eof if
		if(mainPane.aboutDlg != null)
		{	mainPane.aboutDlg.label2a.setText(texts.get(41));
			mainPane.aboutDlg.label2b.setText(texts.get(42));
			mainPane.aboutDlg.helpBtn.setText(texts.get(43));
		} // eof if
		if(mainPane.help != null)
		{	mainPane.help.setTitle("FortFX " + texts.get(43));
		} // eof if
	} // eof changeLang()
} // eof class BoardPane
