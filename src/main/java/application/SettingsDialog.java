/*
 * Builds a settings window whose controls write straight into the shared game state as they
 * change, with no apply step. Language, deck, back and background choices are passed on to the
 * board or main pane. Each of the three picture buttons opens a Chooser over files under res, and
 * the pick callback turns the chosen file back into the name or number the board expects. Captions
 * sit in grid column 0 and their controls in column 1 on the same row.
 */
package application;

import java.io.File;

import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ChoiceBox;
import javafx.scene.control.Label;
import javafx.scene.control.Slider;
import javafx.scene.control.Spinner;
import javafx.scene.layout.GridPane;
import javafx.stage.Stage;

// game settings, made anew each time so that it is in the current language
public class SettingsDialog extends Stage
{	MainPane mainPane;
	Game game;
	ChoiceBox<String> langBox = new ChoiceBox<String>();
	CheckBox markBox, dumpBox, soundBox;
	Spinner<Integer> flipsBox;
	Slider volume = new Slider(-40, 0, 0);
	Button deckBtn, backBtn, bgBtn;

	public SettingsDialog(MainPane p)
	{	mainPane = p;
		game = p.game;
		Texts texts = p.texts;
		setTitle(texts.get(26));
		initOwner(p.stage);
		langBox.getItems().addAll("English", "Svenska");
		// The game's language value is used as the list index, so the item order must match the
		// language numbering: 0 first, 1 second.
		langBox.getSelectionModel().select(game.lang);
		// The listener receives the new index b. Selecting the item already chosen does not fire
		// it.
		langBox.getSelectionModel().selectedIndexProperty().addListener((o, a, b) -> p.board.changeLang(b.intValue()));
		markBox = new CheckBox(texts.get(28));
		markBox.setSelected(game.markSw);
		markBox.setOnAction(e -> 
		{	game.markSw = markBox.isSelected();
			// Turning markers off also removes any that already show.
			if(!game.markSw) p.board.clearMarkers();
		});
		dumpBox = new CheckBox(texts.get(29));
		dumpBox.setSelected(game.dumpSw);
		dumpBox.setOnAction(e -> 
		{	game.dumpSw = dumpBox.isSelected();
			p.showDump();
		});
		// Allows 0 to 5 flips. The score panel redraws flips left as maxFlips minus flips used,
		// e.g. a limit of 3 with 1 used shows 2.
		flipsBox = new Spinner<Integer>(0, 5, game.maxFlips);
		flipsBox.valueProperty().addListener((o, a, b) -> 
		{	game.maxFlips = b;
			p.scorePanel.setFlips();
		});
		soundBox = new CheckBox(texts.get(32));
		soundBox.setSelected(game.soundSw);
		soundBox.setOnAction(e -> 
		{	game.soundSw = soundBox.isSelected();
			game.playSound(Game.S_TEST, false);
		});
		volume.setValue(game.volume);
		// While the slider is dragged, this listener stays silent, and the changing listener below
		// plays one test sound on release. A click or key step plays it here.
		volume.valueProperty().addListener((o, a, b) -> 
		{	game.volume = b.floatValue();
			if(!volume.isValueChanging()) game.playSound(Game.S_TEST, false);
		});
		volume.valueChangingProperty().addListener((o, a, b) -> { if(!b) game.playSound(Game.S_TEST, false); });
		deckBtn = new Button(texts.get(35));
		deckBtn.setOnAction(e -> 
		{	File[] decks = new File("res").listFiles(f -> f.getName().startsWith("deck_"));
			// a deck shows by its first card
			for(int i = 0; i < decks.length; i++) decks[i] = new File(decks[i], "H01.png");
			// The chooser receives the H01.png files, so the callback takes the parent folder
			// name, e.g. res/deck_a/H01.png gives deck_a.
			new Chooser(p, texts.get(35), decks, f -> p.board.changeDeck(f.getParentFile().getName())).show();
		});
		backBtn = new Button(texts.get(37));
		backBtn.setOnAction(e -> new Chooser(p, texts.get(37), new File("res/backs").listFiles(), 
			f -> p.board.changeBack(f.getName().replace(".png", ""))).show());
		bgBtn = new Button(texts.get(38));
		// Background files are read by number, e.g. 3.png becomes background 3.
		bgBtn.setOnAction(e -> new Chooser(p, texts.get(38), new File("res/backgrounds").listFiles(), 
			f -> p.setBg(Integer.parseInt(f.getName().replace(".png", "")))).show());
		Button closeBtn = new Button(texts.get(40));
		closeBtn.setOnAction(e -> close());
		GridPane grid = new GridPane();
		grid.setHgap(12);
		grid.setVgap(8);
		grid.setStyle("-fx-padding: 12; -fx-font-size: 14;");
		grid.addColumn(0, new Label(texts.get(27)), markBox, dumpBox, new Label(texts.get(30)), new Label(texts.get(31)), 
			soundBox, new Label(texts.get(33)), new Label(texts.get(36)), new Label(texts.get(34)), closeBtn);
		// Column 1 rows must match the caption order in column 0: row 0 language, 3 flips, 5
		// volume beside the sound box, and 6 to 8 the three picture buttons.
		grid.add(langBox, 1, 0);
		grid.add(flipsBox, 1, 3);
		grid.add(volume, 1, 5);
		grid.add(deckBtn, 1, 6);
		grid.add(backBtn, 1, 7);
		grid.add(bgBtn, 1, 8);
		setScene(new Scene(grid));
	} // eof SettingsDialog()
} // eof class SettingsDialog
