/*
 * Checks that exiting with the saving answer writes the game file and that the next start resumes
 * that game and then deletes the file. It also checks that hand-written game files restore a
 * garrison, a bank flip and a redo step, that the other two answers write nothing, and that
 * settings and statistics come back from the config after a restart. Each test drives the window
 * through the FxTest helpers, waits on game state with waitFor, and calls start() again once the
 * stage is closed.
 */
package application;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import javafx.application.Platform;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.stage.WindowEvent;

import org.junit.jupiter.api.Test;

// exit with "save the game?", resume at the next start, settings kept in the config file
class SaveTest extends FxTest
{	File saved = new File(Game.gameFileName);

	/**
	 * A primary press at (5,5) on the exit button raises the save question, which the caller then
	 * answers with answer().
	 */
	void exitButton()
	{	mouse(main.exitBtn, MouseEvent.MOUSE_PRESSED, MouseButton.PRIMARY, 1, 5, 5, true);
	}
	// closes the window, writes a save file and starts the program again, which resumes it
	void resume(String file) throws Exception
	{	fx(() -> { main.stage.close(); return null; });
		// The file is written after the window is closed and before start(), so the new start
		// finds it and resumes that game.
		Files.writeString(saved.toPath(), file);
		start();
	}
	@Test
	void exitYesSavesAndTheNextStartResumes()
	{	newGame();
		// A single click then a double click move the fitting card; waiting until no cards are in
		// flight keeps the game number, move count and wall card read on the next line stable.
		Card c = fx(() -> fitting(game.wall[0]));
		click(c, 1);
		click(c, 2);
		waitFor(() -> game.wall[0] != null && game.cardsToMove.isEmpty());
		int nr = game.gamenr, moves = fx(() -> game.moveList.size()), filled = fx(() -> game.wall[0].nr);
		exitButton();
		answer(main.texts.get(17));
		waitFor(() -> !main.stage.isShowing());
		assertTrue(saved.exists());
		// Stops the closed game's eTimer before start() builds the next window.
		fx(() -> { game.eTimer.stop(); return null; });
		start();
		// After the restart the resume message shows, the game number, move count and first wall
		// card match what was read before the exit, and the save file is gone, so a saved game
		// resumes only once.
		fx(() -> 
		{	assertEquals(main.texts.get(99), main.message.getText());
			assertEquals(nr, game.gamenr);
			assertEquals(moves, game.moveList.size());
			assertEquals(filled, game.wall[0].nr);
			assertEquals(95, game.cardsLeft);
			assertFalse(saved.exists());
			return null;
		});
		// Stepping back undoes the restored last move, after which the first wall slot holds card
		// c again; this proves the move list came through the file intact.
		press(main.navPanel.backBtn);
		assertEquals(c.nr, fx(() -> game.wall[0].nr));
	}
	@Test
	void aResumedGarrisonCardStaysCovered() throws Exception
	{	// D11 under D13 in the garrison, its twin on the wall, D10 on the diamond ace dump
		resume("12345\n1000\n0\n7\n0\n0\nB\nP\nW;101;-1;-1;-1;-1;-1;-1;-1\nT;4;5;6;7\n"
			+ "G;49;51\nDA;0\nDA;1\nDA;2\nDA;3;48\nDK;0\nDK;1\nDK;2\nDK;3\n-1\n-1\n");
		Card covered = game.origdeck.get(49), twin = game.origdeck.get(101);
		// Moving the covered card leaves two cards in the garrison and one on the fourth ace dump;
		// the wall twin is then played by two clicks until that dump holds two and one card fewer
		// is left.
		toDump(covered);
		fx(() -> 
		{	assertEquals(2, game.garrison.size());
			assertEquals(1, game.dumpA.get(3).size());
			assertEquals(7, game.cardsLeft);
			return null;
		});
		click(twin, 1);
		click(twin, 2);
		waitFor(() -> game.dumpA.get(3).size() == 2 && game.cardsLeft == 6);
	}
	@Test
	void aResumedGameCanFlipAndRedoesToTheRecordedDump() throws Exception
	{	// empty bank, D11 on the wall, D13 D12 on the diamond king dump, the move of D11 there undone
		resume("12345\n1000\n0\n7\n0\n1\nB\nP;8\nW;49;-1;-1;-1;-1;-1;-1;-1\nT;4;5;6;7\n"
			+ "G\nDA;0\nDA;1\nDA;2\nDA;3\nDK;0\nDK;1\nDK;2\nDK;3;51;50\n-1\n-1\nW;D;0;1;49;1\n");
		// The restored bank is empty yet the flip control must show; forward then redoes the
		// undone move from the file, putting card 49 on the fourth king dump and leaving the
		// fourth ace dump empty.
		assertTrue(fx(() -> main.board.bankFlip.isVisible()));
		press(main.navPanel.forwardBtn);
		assertTrue(fx(() -> game.dumpK.get(3).contains(game.origdeck.get(49)) && game.dumpA.get(3).isEmpty()));
	}
	@Test
	void exitNoAndCancelSaveNothing()
	{	newGame();
		// A close request fired at the stage raises the same question as the exit button; this
		// answer keeps the window open and the game playing.
		Platform.runLater(() -> main.stage.fireEvent(new WindowEvent(main.stage, WindowEvent.WINDOW_CLOSE_REQUEST)));
		answer(main.texts.get(19));
		assertTrue(fx(() -> main.stage.isShowing() && game.game_state == Game.PLAYING));
		// The remaining answer closes the window without writing a game file.
		exitButton();
		answer(main.texts.get(18));
		waitFor(() -> !main.stage.isShowing());
		assertFalse(saved.exists());
	}
	@Test
	void settingsAndStatisticsSurviveARestart()
	{	fx(() -> 
		{	game.lang = 1;
			game.wins = 3;
			game.currStreak = -2;
			game.wlTrend = "10100";
			game.maxFlips = 4;
			game.markSw = false;
			game.dumpSw = true;
			main.setBg(32);
			main.stage.setX(40);
			main.stage.setY(30);
			game.endCleanup();
			main.stage.close();
			return null;
		});
		start();
		fx(() -> 
		{	assertEquals(main.texts.swedishTexts[0], main.texts.get(0));
			assertEquals(3, game.wins);
			assertEquals(-2, game.currStreak);
			assertEquals("10100", game.wlTrend);
			assertEquals(4, game.maxFlips);
			assertFalse(game.markSw);
			assertTrue(game.dumpSw);
			assertEquals(32, game.bgnr);
			assertEquals(40, main.stage.getX());
			return null;
		});
	}
	@Test
	void scoresLineWithoutSevenFieldsKeepsTheDefaults() throws Exception
	{	fx(() -> { main.stage.close(); return null; });
		// A hand-written config whose scores line is too short must not stop the start, and must
		// leave a last score of 0 and a flip limit of 3.
		Files.writeString(Path.of(Game.cfgFileName), "0\n5;6\n1\n-20.0\n31\ndeck_01\nB12\n1\n0\n3\n10,20\n1\n");
		start();
		fx(() -> 
		{	assertEquals(0, game.lastScore);
			assertEquals(3, game.maxFlips);
			return null;
		});
	}
} // eof class SaveTest
