/*
 * Checks that the settings dialog acts at once on the main window. The language box relabels it,
 * the marking, auto-removal and flip controls change what the board shows, and the deck, back and
 * background buttons open a chooser whose picture click applies the choice. Sound settings must
 * also survive a restart. Each test gets the dialog through settings() and changes its controls
 * inside fx().
 */
package application;

import static org.junit.jupiter.api.Assertions.*;

import javafx.animation.Animation;
import javafx.scene.Node;
import javafx.scene.control.Tooltip;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.FlowPane;
import javafx.scene.layout.VBox;

import org.junit.jupiter.api.Test;

// the settings dialog and its chooser
class SettingsTest extends FxTest
{	SettingsDialog settings()
	{	press(main.settingsBtn);
		// Returns the dialog opened by the settings button, found by its class.
		return fx(() -> window(SettingsDialog.class));
	}
	// clicks picture i of the open chooser
	void choose(int i)
	{	Node pic = fx(() -> ((FlowPane)((VBox)window(Chooser.class).getScene().getRoot()).getChildren().get(1)).getChildren().get(i));
		mouse(pic, MouseEvent.MOUSE_CLICKED, MouseButton.PRIMARY, 1, 5, 5, false);
		assertNull(fx(() -> window(Chooser.class)));
	}
	@Test
	void languageSwitchesTheWindow()
	{	SettingsDialog s = settings();
		fx(() -> 
		{	s.langBox.getSelectionModel().select(1);
			assertEquals(main.texts.swedishTexts[69], main.scorePanel.flipsLbl.getText());
			assertEquals(main.texts.swedishTexts[0], ((Tooltip)main.newBtn.getProperties().get("javafx.scene.control.Tooltip")).getText());
			assertSame(main.quitImg[1], main.quitBtn.getImage());
			s.langBox.getSelectionModel().select(0);
			assertEquals(main.texts.englishTexts[69], main.scorePanel.flipsLbl.getText());
			return null;
		});
	}
	@Test
	void markingOffHidesMarkers()
	{	newGame();
		SettingsDialog s = settings();
		fx(() -> 
		{	fitting(game.wall[0]);
			s.markBox.fire();
			game.checkAll();
			assertFalse(main.board.wMarkers[0].isVisible());
			s.markBox.fire();
			game.checkAll();
			assertTrue(main.board.wMarkers[0].isVisible());
			return null;
		});
	}
	@Test
	void autoRemovalDumpsByItself()
	{	newGame();
		SettingsDialog s = settings();
		assertTrue(fx(() -> main.board.btnDump.isVisible()));
		// Turning auto-removal on hides the dump button; a card fitting the fourth wall slot must
		// then reach the dump without a click, seen when the lastdvA entry at c.si reaches its
		// value and the slot is filled again.
		fx(() -> { s.dumpBox.fire(); return null; });
		assertFalse(fx(() -> main.board.btnDump.isVisible()));
		Card c = fx(() -> fitting(game.wall[3]));
		waitFor(() -> game.lastdvA[c.si] >= c.value && game.wall[3] != null);
	}
	@Test
	void noFlipsNoFlipButton()
	{	SettingsDialog s = settings();
		// A flip limit of 0 shows as "0"; all bank cards but one go to the preview and the last is
		// clicked away, after which the empty bank must not offer a flip.
		fx(() -> { s.flipsBox.getValueFactory().setValue(0); return null; });
		assertEquals("0", fx(() -> main.scorePanel.flips.getText()));
		newGame();
		fx(() -> { while(game.bank.size() > 1) game.cardToPreview(game.bank.remove(game.bank.size() - 1)); return null; });
		click(fx(() -> game.bank.get(0)), 1);
		waitFor(() -> game.bank.isEmpty() && game.mTimer.getStatus() == Animation.Status.STOPPED);
		assertFalse(fx(() -> main.board.bankFlip.isVisible()));
	}
	@Test
	void deckBackAndBackgroundChosenByAClick()
	{	newGame();
		SettingsDialog s = settings();
		// Picture 1 is the second one in each chooser: deck_02 for the wall faces, B13 for the
		// bank backs, and background 32.
		fx(() -> { s.deckBtn.fire(); return null; });
		choose(1);
		assertTrue(fx(() -> game.wall[0].getImage().getUrl().contains("deck_02/")));
		fx(() -> { s.backBtn.fire(); return null; });
		choose(1);
		assertTrue(fx(() -> game.bank.get(0).getImage().getUrl().endsWith("B13.png")));
		fx(() -> { s.bgBtn.fire(); return null; });
		choose(1);
		assertTrue(fx(() -> game.bgnr == 32 && main.getBackground().getImages().get(0).getImage().getUrl().endsWith("32.png")));
	}
	@Test
	void soundSettingsSurviveARestart()
	{	SettingsDialog s = settings();
		fx(() -> 
		{	s.soundBox.fire();
			s.volume.setValue(-10);
			game.endCleanup();
			main.stage.close();
			return null;
		});
		start();
		assertFalse(fx(() -> game.soundSw));
		assertEquals(-10f, fx(() -> game.volume));
	}
} // eof class SettingsTest
