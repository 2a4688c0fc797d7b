package application;

import java.awt.Point;
import java.util.Optional;

import javafx.event.EventHandler;
import javafx.scene.Cursor;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.Alert;
import javafx.scene.control.ButtonBar.ButtonData;
import javafx.scene.control.ButtonType;
import javafx.scene.control.Label;
import javafx.scene.control.Tooltip;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Background;
import javafx.scene.layout.BackgroundImage;
import javafx.scene.layout.BackgroundRepeat;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;

// main window: top bar with score panel, message line, board and undo panel
public class MainPane extends VBox
{	Stage stage;
	Texts texts = new Texts();
	// window position from the config, MIN_VALUE when it gave none
	Point wPos = new Point(Integer.MIN_VALUE, Integer.MIN_VALUE);
	Game game;
	BoardPane board;
	ScorePanel scorePanel;
	NavPanel navPanel;
	StatDialog statDlg;
	AboutDialog aboutDlg;
	Stage help;
	Cursor hand = Cursor.HAND, nohand = Cursor.DEFAULT;
	ImageView newBtn, quitBtn, statBtn, settingsBtn, aboutBtn, exitBtn;
	Image[] quitImg = { new Image("file:res/images/quit0.png"), new Image("file:res/images/quit1.png") };
	Label message = new Label();

	// one handler for all image buttons, by the node's id
	EventHandler<MouseEvent> pressedHandler = new EventHandler<MouseEvent>()
	{	@Override
		public void handle(MouseEvent t)
		{	boolean playing = game.game_state == Game.PLAYING;
			switch(((Node)t.getSource()).getId())
			{	case "NEW": newGame(); break;
				case "FLIP": if(playing) game.flipBank(); break;
				case "DUMP": if(playing) game.autoDump(); break;
				case "QUIT": if(playing) quitGame(); break;
				case "STAT": 
					if(statDlg == null) statDlg = new StatDialog(MainPane.this);
					statDlg.refresh(); 
					statDlg.show();
					break;
				case "SETTINGS": new SettingsDialog(MainPane.this).show(); break;
				case "ABOUT": 
					if(aboutDlg == null) aboutDlg = new AboutDialog(MainPane.this);
					aboutDlg.show();
					break;
				case "EXIT": if(mayClose()) stage.close(); break;
			} // eof switch
		} // eof handle(event)
	}; // eof pressedHandler

	public MainPane(Stage s)
	{	stage = s;
		// the game reads the config (language, wPos, ...) and loads the card images
		game = new Game(this);
		setWidth(1220); // BoardPane takes its width from here
		newBtn = button("NEW", "new", 0, pressedHandler);
		newBtn.setVisible(false);
		quitBtn = button("QUIT", "quit" + game.lang, 1, pressedHandler);
		quitBtn.setVisible(false);
		statBtn = button("STAT", "stat", 2, pressedHandler);
		settingsBtn = button("SETTINGS", "settings", 3, pressedHandler);
		aboutBtn = button("ABOUT", "about", 4, pressedHandler);
		exitBtn = button("EXIT", "exit", 5, pressedHandler);
		scorePanel = new ScorePanel(this);
		HBox top = new HBox(8, newBtn, quitBtn, statBtn, settingsBtn, aboutBtn, exitBtn, scorePanel);
		board = new BoardPane(this);
		navPanel = new NavPanel(this);
		navPanel.setVisible(false);
		getChildren().addAll(top, message, board, navPanel);
		setStyle("-fx-padding: 6; -fx-font-size: 14;");
		setBg(game.newbgnr);
		stage.setTitle("FortFX");
		stage.setScene(new Scene(this));
		if(wPos.x != Integer.MIN_VALUE) { stage.setX(wPos.x); stage.setY(wPos.y); }
		// the close box asks like the exit button; Cancel keeps the window open
		stage.setOnCloseRequest(e -> { if(!mayClose()) e.consume(); });
		// debug key
		stage.getScene().addEventFilter(KeyEvent.KEY_PRESSED, e -> 
		{	if(e.getCode() == KeyCode.F12 && game.game_state == Game.PLAYING) 
			{	game.testFunc(); 
				game.listMoves();
			} // eof if
		});
		game.checkSaved();
		board.spreadCards();
	} // eof MainPane()
	// image button with id, tooltip text and handler
	ImageView button(String id, String image, int tip, EventHandler<MouseEvent> h)
	{	ImageView b = new ImageView(new Image("file:res/images/" + image + ".png"));
		b.setId(id);
		b.setCursor(hand);
		Tooltip.install(b, new Tooltip(texts.get(tip)));
		b.addEventFilter(MouseEvent.MOUSE_PRESSED, h);
		return b;
	} // eof button()
	public void setBg(int nr)
	{	game.bgnr = nr;
		Image img = new Image("file:res/backgrounds/" + nr + ".png");
		setBackground(new Background(new BackgroundImage(img, BackgroundRepeat.REPEAT, BackgroundRepeat.REPEAT, null, null)));
	} // eof setBg()
	public void showMessage(String s)
	{	message.setText(s);
	} // eof showMessage()
	// the DUMP button shows while a game runs without automatic removal
	public void showDump()
	{	board.btnDump.setVisible(!game.dumpSw && quitBtn.isVisible());
	} // eof showDump()
	public void newGame()
	{	newBtn.setVisible(false);
		quitBtn.setVisible(true);
		board.bankFlip.setVisible(false);
		if(game.restart) game.playSound(Game.S_LOAD, false);
		game.initGame();
		scorePanel.setTime();
		scorePanel.setFlips();
		showDump();
	} // eof newGame()
	public void gameOver()
	{	game.recordState();
		boolean win = game.game_state == Game.WIN;
		boolean worse = game.currStreak < -1; // losing streak
		game.playSound(win ? Game.S_WIN : worse ? Game.S_LOSSMORE : Game.S_LOSS, false);
		String s = texts.get(win ? 70 + game.rn.nextInt(9) : 79 + game.rn.nextInt(11)) 
			+ "\n" + texts.get(65) + " " + game.score + (win && game.newHigh ? texts.get(57) : "");
		Alert dlg = new Alert(Alert.AlertType.NONE, s, new ButtonType(texts.get(win ? 11 : 12), ButtonData.OK_DONE));
		dlg.setHeaderText(texts.get(win ? 8 : worse ? 10 : 9));
		dlg.initOwner(stage);
		// showAndWait is not allowed inside a timer
		dlg.show();
		game.game_state = Game.GAMEOVER;
		quitBtn.setVisible(false);
		showDump();
		board.clearMarkers();
		board.spreadCards();
	} // eof gameOver()
	// the player gave up with moves left
	public void noMoves()
	{	game.game_state = Game.LOSS;
		gameOver();
	} // eof noMoves()
	ButtonType ask(String title, String header, String question, int... buttons)
	{	Alert dlg = new Alert(Alert.AlertType.CONFIRMATION, question);
		dlg.setTitle(title);
		dlg.setHeaderText(header);
		dlg.getButtonTypes().clear();
		for(int b : buttons) 
			dlg.getButtonTypes().add(new ButtonType(texts.get(b), b == 17 ? ButtonData.YES : b == 18 ? ButtonData.NO : ButtonData.CANCEL_CLOSE));
		dlg.initOwner(stage);
		game.playSound(Game.S_ATTENTION, false);
		Optional<ButtonType> rc = dlg.showAndWait();
		return rc.orElse(ButtonType.CANCEL);
	} // eof ask()
	void quitGame()
	{	if(ask(texts.get(14), null, texts.get(13), 17, 18).getButtonData() == ButtonData.YES)
			game.goTimer.play();
	} // eof quitGame()
	// asks to save a running game: true when the program may end
	boolean mayClose()
	{	if(game.game_state != Game.PLAYING) return true;
		ButtonData rc = ask(texts.get(14), texts.get(15), texts.get(16), 17, 18, 19).getButtonData();
		if(rc == ButtonData.YES) game.saveGame();
		return rc != ButtonData.CANCEL_CLOSE;
	} // eof mayClose()
} // eof class MainPane
