/*
 * Plays games to their end through the real window. A forced last card gives a win, a board with
 * nothing to move gives a loss, and the quit button gives a loss. Each test waits for the
 * game-over alert, checks its header, text and counters, and may answer it.
 */
package application;

import static org.junit.jupiter.api.Assertions.*;

import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;

import org.junit.jupiter.api.Test;

// win, loss, quit, and the next game
class EndTest extends FxTest
{	String text(int i)
	{	return main.texts.get(i);
	}
	@Test
	void lastCardWinsAndTheNextGameHasAnotherNumber()
	{	newGame();
		int nr = game.gamenr;
		// One card left makes the next dump the last card, and fitting lets wall[0] go onto its
		// ace dump.
		Card c = fx(() -> { game.cardsLeft = 1; return fitting(game.wall[0]); });
		click(c, 1);
		// A press-release pair, then another with click count 2, which the board takes as a
		// double-click that dumps the card.
		click(c, 2);
		waitFor(() -> dialog() != null);
		fx(() -> 
		{	assertEquals(text(8), dialog().getHeaderText());
			assertTrue(dialog().getContentText().contains(text(65) + " " + game.score));
			assertEquals(1, game.wins);
			assertEquals(Game.GAMEOVER, game.game_state);
			return null;
		});
		// Answering the win alert with text 11 ends the game, after which the new-game button
		// shows again.
		answer(text(11));
		waitFor(() -> main.newBtn.isVisible());
		newGame();
		assertNotEquals(nr, game.gamenr);
	}
	@Test
	void nothingToMoveLoses()
	{	newGame();
		fx(() -> 
		{	game.bank.clear();
			game.maxFlips = 0;
			// Dump values far outside 1 to 13 leave no card that fits any dump, and with no bank
			// cards or flips checkAll finds no move.
			for(int i = 0; i < 4; i++) { game.lastdvA[i] = 20; game.lastdvK[i] = -5; }
			return game.checkAll();
		});
		waitFor(() -> dialog() != null);
		fx(() -> 
		{	assertEquals(text(9), dialog().getHeaderText());
			assertTrue(dialog().getContentText().endsWith(text(65) + " 0"));
			assertEquals(1, game.losses);
			return null;
		});
	}
	@Test
	void quitAsksAndCountsALoss()
	{	newGame();
		// Fired without waiting, because the quit handler opens a modal question that blocks in
		// showAndWait until answer() presses a button.
		mouse(main.quitBtn, MouseEvent.MOUSE_PRESSED, MouseButton.PRIMARY, 1, 5, 5, true);
		answer(text(18));
		assertEquals(Game.PLAYING, fx(() -> game.game_state));
		// gameOver uses the worse-loss header (text 10) only when currStreak is below -1, so a
		// streak of -1 before this loss is expected to end below it.
		fx(() -> game.currStreak = -1);
		mouse(main.quitBtn, MouseEvent.MOUSE_PRESSED, MouseButton.PRIMARY, 1, 5, 5, true);
		answer(text(17));
		waitFor(() -> dialog() != null);
		fx(() -> 
		{	assertEquals(text(10), dialog().getHeaderText());
			assertEquals(1, game.losses);
			assertEquals(0, game.lastScore);
			return null;
		});
		answer(text(12));
		waitFor(() -> main.newBtn.isVisible() && !main.quitBtn.isVisible());
	}
} // eof class EndTest
