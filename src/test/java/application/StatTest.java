/*
 * Checks the statistics dialog. Games are ended by setting a state and score and playing the end
 * timer, and the dialog's fields are read in a fixed order by shown(). Reset must ask first and
 * zero what the config keeps, and a language switch must relabel the dialog while it is open.
 */
package application;

import static org.junit.jupiter.api.Assertions.*;

import javafx.application.Platform;

import org.junit.jupiter.api.Test;

// the statistics dialog
class StatTest extends FxTest
{	void endGame(int state, int score, int button)
	{	fx(() -> { game.game_state = state; game.score = score; game.goTimer.play(); return null; });
		answer(main.texts.get(button));
		waitFor(() -> main.newBtn.isVisible());
	}
	String[] shown()
	{	StatDialog d = main.statDlg;
		return new String[] { d.a1.getText(), d.a2.getText(), d.s1.getText(), d.s2.getText(), d.s3.getText(), 
			d.h1.getText(), d.h2.getText(), d.h3.getText(), d.trend.getText() };
	}
	@Test
	void showsAWinAndALoss()
	{	endGame(Game.WIN, 1500, 11);
		endGame(Game.LOSS, 900, 12);
		press(main.statBtn);
		// After one win and one loss the share reads "50 %" and the trend "+-", one sign per game
		// in the order played.
		assertArrayEquals(new String[] { "0", "1500", "1", "1", "-1", "1", "1", "50 %", "+-" }, fx(() -> shown()));
	}
	@Test
	void resetAsksAndZerosWhatTheConfigKeeps()
	{	fx(() -> { game.wins = 4; game.highScore = 1200; game.wlTrend = "1111"; return null; });
		press(main.statBtn);
		Platform.runLater(() -> main.statDlg.resetBtn.fire());
		// The declining answer leaves h1 at "4"; the confirming one zeroes every shown field, and
		// after cleanup and a restart the config values are zero too.
		answer(main.texts.get(18));
		assertEquals("4", fx(() -> main.statDlg.h1.getText()));
		Platform.runLater(() -> main.statDlg.resetBtn.fire());
		answer(main.texts.get(17));
		assertArrayEquals(new String[] { "0", "0", "0", "0", "0", "0", "0", "0 %", "" }, fx(() -> shown()));
		fx(() -> { game.endCleanup(); main.stage.close(); return null; });
		start();
		fx(() -> 
		{	assertEquals(0, game.wins + game.highScore);
			assertEquals("", game.wlTrend);
			return null;
		});
	}
	@Test
	void languageSwitchRelabelsTheOpenDialog()
	{	press(main.statBtn);
		fx(() -> 
		{	main.board.changeLang(1);
			assertEquals(main.texts.swedishTexts[2], main.statDlg.getTitle());
			assertEquals(main.texts.swedishTexts[44], main.statDlg.lblA.getText());
			assertEquals(main.texts.swedishTexts[56], main.statDlg.resetBtn.getText());
			return null;
		});
	}
} // eof class StatTest
