/*
 * Opens the about dialog through its image button and checks the version line, the help window's
 * title, and the start of the help text. It does this in the default language and in the second
 * one.
 */
package application;

import static org.junit.jupiter.api.Assertions.*;

import javafx.scene.control.Label;
import javafx.scene.control.TextArea;
import javafx.scene.layout.VBox;

import org.junit.jupiter.api.Test;

// the about dialog and the help window
class AboutTest extends FxTest
{	String help()
	{	return ((TextArea)main.help.getScene().getRoot()).getText();
	}
	@Test
	void aboutShowsVersionAndHelpTheRules()
	{	press(main.aboutBtn);
		fx(() -> 
		{	assertTrue(main.aboutDlg.isShowing());
			// Child 1 of the dialog's VBox is the version-and-date label.
			assertEquals("1.3.2 - Feb 2024", ((Label)((VBox)main.aboutDlg.getScene().getRoot()).getChildren().get(1)).getText());
			main.aboutDlg.helpBtn.fire();
			assertTrue(main.help.isShowing());
			assertEquals("FortFX Help", main.help.getTitle());
			assertTrue(help().startsWith("Rules"));
			return null;
		});
	}
	@Test
	void swedishAboutAndHelp()
	{	press(main.aboutBtn);
		fx(() -> 
		{	main.aboutDlg.helpBtn.fire();
			// The language changes while the help window is already open.
			main.board.changeLang(1);
			assertEquals(main.texts.swedishTexts[41], main.aboutDlg.label2a.getText());
			assertEquals("FortFX Hjälp", main.help.getTitle());
			// A second fire reloads the text, because showHelp reads the help file of the current
			// language on every call.
			main.aboutDlg.helpBtn.fire();
			assertTrue(help().startsWith("Regler"));
			return null;
		});
	}
} // eof class AboutTest
