/*
 * Builds a small owned window with caption lines, a help button and a close button, all texts
 * taken from the main pane's text table. The help window is made once and kept on the main pane.
 * Each showHelp call retitles it and reloads the rules file for the game's current language index,
 * so a language change shows on the next call.
 */
package application;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.TextArea;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;

// name, version and date; opens the help window
public class AboutDialog extends Stage
{	MainPane mainPane;
	/**
	 * Kept as fields, unlike the other labels, so code outside the constructor can reach them.
	 */
	Label label2a, label2b;
	Button helpBtn;

	public AboutDialog(MainPane p)
	{	mainPane = p;
		Texts texts = p.texts;
		setTitle(texts.get(4));
		initOwner(p.stage);
		label2a = new Label(texts.get(41));
		label2b = new Label(texts.get(42));
		helpBtn = new Button(texts.get(43));
		helpBtn.setOnAction(e -> showHelp());
		Button closeBtn = new Button(texts.get(40));
		closeBtn.setOnAction(e -> close());
		VBox box = new VBox(8, new Label("FortFX"), new Label(Game.VERSION + " - " + Game.DATE), label2a, label2b, helpBtn, closeBtn);
		box.setStyle("-fx-padding: 16; -fx-font-size: 14;");
		setScene(new Scene(box));
	} // eof AboutDialog()
	// the rules in the current language
	public void showHelp()
	{	if(mainPane.help == null)
		{	mainPane.help = new Stage();
			// Runs only on first use. Later calls find the stored stage and reuse it, so initOwner
			// is never called twice on it.
			mainPane.help.initOwner(mainPane.stage);
			TextArea text = new TextArea();
			text.setEditable(false);
			text.setWrapText(true);
			mainPane.help.setScene(new Scene(text, 600, 500));
		} // eof if
		mainPane.help.setTitle("FortFX " + mainPane.texts.get(43));
		// The file name is res/help plus the language index, e.g. res/help1.txt for index 1. A
		// read failure is only printed, and the window still shows with whatever text it held
		// before.
		try 
		{	((TextArea)mainPane.help.getScene().getRoot()).setText(Files.readString(Path.of("res/help" + mainPane.game.lang + ".txt")));
		}
		catch(IOException e) { System.err.println(e); }
		mainPane.help.show();
	} // eof showHelp()
} // eof class AboutDialog
