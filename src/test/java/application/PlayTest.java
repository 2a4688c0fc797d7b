/*
 * Plays through the real window: the first spread, the deal, moves by drag, double-click and the
 * dump button, bank flips up to the limit, markers, right-click card info, the undo panel and the
 * debug key. A card is made playable with fitting, and the tests wait for timers to stop before
 * checking the board.
 */
package application;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;

import javafx.animation.Animation;
import javafx.event.Event;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;

import org.junit.jupiter.api.Test;

// start, deal, moves, bank, markers, card info, undo panel, debug key
class PlayTest extends FxTest
{	Card top(ArrayList<Card> heap)
	{	return heap.get(heap.size() - 1);
	}
	@Test
	void startSpreadsTheDeck()
	{	fx(() -> 
		{	assertEquals(104, game.origdeck.size());
			for(Card c : game.origdeck) assertTrue(!c.turned && main.board.getChildren().contains(c));
			assertEquals(main.texts.get(7), main.message.getText());
			assertTrue(main.newBtn.isVisible() && main.statBtn.isVisible() && !main.quitBtn.isVisible());
			return null;
		});
	}
	@Test
	void newGameDealsByGameNumber()
	{	newGame();
		fx(() -> 
		{	assertEquals(63, game.bank.size());
			assertFalse(top(game.bank).turned);
			assertEquals(21, game.garrison.size());
			// Garrison cards lie 57 apart horizontally.
			assertEquals(game.garrison.get(0).getLayoutX() + 57, game.garrison.get(1).getLayoutX());
			for(int i = 0; i < 4; i++) 
			{	assertTrue(game.gate[i].turned && game.wall[i].turned && game.wall[i + 4].turned);
				assertEquals(1, game.dumpA.get(i).get(0).value);
				assertEquals(13, game.dumpK.get(i).get(0).value);
			}
			assertEquals("1080", main.scorePanel.score.getText());
			assertEquals("96", main.scorePanel.cards.getText());
			assertEquals("2", main.scorePanel.flips.getText());
			assertEquals(Integer.toString(game.gamenr), main.scorePanel.gamenr.getText());
			// the same number gives the same order
			ArrayList<Card> deck = new ArrayList<Card>(game.deck);
			// The test expects restart to make shuffleDeck reuse the current game number and so
			// repeat the same order. The flag is cleared right after so it does not carry into
			// later steps.
			game.restart = true;
			game.shuffleDeck();
			game.restart = false;
			assertEquals(deck, game.deck);
			return null;
		});
		// The clock prints m:ss, so one second shows as 0:01.
		waitFor(() -> main.scorePanel.time.getText().equals("0:01"));
	}
	@Test
	void dragToDumpRefillsAndIllegalDropReturns()
	{	newGame();
		Card c = fx(() -> { game.eTimer.stop(); return fitting(game.wall[0]); });
		// (600, 300) is no legal drop spot. The card returns to its place pcs, and text 22 shows
		// in the message line.
		drag(c, 600, 300);
		fx(() -> 
		{	assertEquals(main.texts.get(22), main.message.getText());
			assertEquals(game.wall[0], c);
			assertEquals(c.pcs.x, (int)c.getLayoutX());
			return null;
		});
		// A legal move: the wall slot refills from the bank (63 to 62), cards left go from 96 to
		// 95, and the score rises by 10, from 1080 to 1090.
		toDump(c);
		fx(() -> 
		{	assertEquals(c, top(game.dumpA.get(c.si)));
			assertEquals(62, game.bank.size());
			assertEquals('W', game.wall[0].heap);
			assertEquals("95", main.scorePanel.cards.getText());
			assertEquals("1090", main.scorePanel.score.getText());
			return null;
		});
		// Dumping a gate card refills the gate from the garrison, which drops from 21 to 20.
		Card g = fx(() -> fitting(game.gate[0]));
		toDump(g);
		fx(() -> 
		{	assertEquals(g, top(game.dumpA.get(g.si)));
			assertEquals(20, game.garrison.size());
			assertEquals('T', game.gate[0].heap);
			return null;
		});
	}
	@Test
	void doubleClickDumps()
	{	newGame();
		Card c = fx(() -> fitting(game.gate[1]));
		click(c, 1);
		click(c, 2);
		// Waits until the card tops its ace dump and the gate slot is filled again.
		waitFor(() -> top(game.dumpA.get(c.si)) == c && game.gate[1] != null);
	}
	// empties the bank but for one card, then clicks that one
	void emptyBank()
	{	fx(() -> { while(game.bank.size() > 1) game.cardToPreview(game.bank.remove(game.bank.size() - 1)); return null; });
		click(fx(() -> top(game.bank)), 1);
		waitFor(() -> game.bank.isEmpty() && game.mTimer.getStatus() == Animation.Status.STOPPED);
	}
	@Test
	void bankFlipsUpToTheLimit()
	{	newGame();
		Card c = fx(() -> top(game.bank));
		click(c, 1);
		waitFor(() -> c.heap == 'P' && c.turned && top(game.preview) == c);
		// The limit starts at 2, so flips left show 1 and then 0. After the third empty bank the
		// flip button stays hidden.
		for(int flip = 1; flip <= 2; flip++)
		{	emptyBank();
			assertTrue(fx(() -> main.board.bankFlip.isVisible()));
			press(main.board.bankFlip);
			waitFor(() -> game.bank.size() == 63 && game.preview.isEmpty() && !main.board.bankFlip.isVisible());
			assertEquals(Integer.toString(2 - flip), fx(() -> main.scorePanel.flips.getText()));
		}
		emptyBank();
		assertFalse(fx(() -> main.board.bankFlip.isVisible()));
	}
	@Test
	void dumpButtonSendsFittingCards()
	{	newGame();
		Card c = fx(() -> fitting(game.wall[2]));
		// The DUMP button shows because a game runs and automatic removal is off.
		assertTrue(fx(() -> main.board.btnDump.isVisible()));
		press(main.board.btnDump);
		// c, or its twin from the other deck, reaches the ace dump
		waitFor(() -> game.lastdvA[c.si] >= c.value && game.wall[2] != null);
	}
	@Test
	void markersShowMovableCardsAndTheirDumps()
	{	newGame();
		Card c = fx(() -> fitting(game.wall[5]));
		// The wall marker shows the card is movable. Pressing it moves the marker to its suit's
		// ace dump.
		assertTrue(fx(() -> main.board.wMarkers[5].isVisible() && c.moveable));
		mouse(c, MouseEvent.MOUSE_PRESSED, MouseButton.PRIMARY, 1, 10, 10, false);
		assertTrue(fx(() -> main.board.dAMarkers[c.si].isVisible() && !main.board.wMarkers[5].isVisible()));
	}
	@Test
	void rightClickShowsCardInfo()
	{	newGame();
		Card w = fx(() -> game.wall[0]), b = fx(() -> top(game.bank));
		mouse(w, MouseEvent.MOUSE_PRESSED, MouseButton.SECONDARY, 1, 5, 5, false);
		// A right-press on a wall card writes a card info line that starts with card= and its
		// value.
		assertTrue(fx(() -> main.message.getText().startsWith("card=" + w.cval)));
		mouse(b, MouseEvent.MOUSE_PRESSED, MouseButton.SECONDARY, 1, 5, 5, false);
		// A right-press on the bank top turns it face up only while held. The release turns it
		// back and leaves it in the bank (heap 'B').
		assertTrue(fx(() -> b.turned));
		mouse(b, MouseEvent.MOUSE_RELEASED, MouseButton.SECONDARY, 1, 5, 5, false);
		assertFalse(fx(() -> b.turned || b.heap != 'B'));
	}
	@Test
	void undoPanelStepsThroughMoves()
	{	newGame();
		// Every undo button is disabled while the move list is empty.
		assertTrue(fx(() -> main.navPanel.backBtn.isDisabled()));
		Card c = fx(() -> fitting(game.wall[0]));
		toDump(c);
		// f is the bank card that refilled wall[0].
		Card f = fx(() -> game.wall[0]);
		// BACK puts c back on the wall and f back on the bank top, and cards left return to 96.
		press(main.navPanel.backBtn);
		fx(() -> 
		{	assertEquals(c, game.wall[0]);
			assertEquals(f, top(game.bank));
			assertEquals(96, game.cardsLeft);
			return null;
		});
		press(main.navPanel.forwardBtn);
		assertEquals(f, fx(() -> game.wall[0]));
		// The mark is set after one move. Reset goes back to no moves, and GOMARK returns to the
		// marked move.
		press(main.navPanel.markBtn);
		press(main.navPanel.resetBtn);
		assertEquals(c, fx(() -> game.wall[0]));
		press(main.navPanel.gomarkBtn);
		assertEquals(f, fx(() -> game.wall[0]));
		press(main.navPanel.resetBtn);
		// RESUME redoes every move in the list.
		press(main.navPanel.resumeBtn);
		assertEquals(c, fx(() -> top(game.dumpA.get(c.si))));
	}
	@Test
	void flipIsUndoneAndRedone()
	{	newGame();
		emptyBank();
		press(main.board.bankFlip);
		// The flip animation must end too, before the flip is undone.
		waitFor(() -> game.bank.size() == 63 && game.flipTimer.getStatus() == Animation.Status.STOPPED);
		press(main.navPanel.backBtn);
		// Undoing a flip returns all 63 cards to the preview, sets flips back to 0 and shows the
		// flip button again.
		assertTrue(fx(() -> game.bank.isEmpty() && game.preview.size() == 63 && game.flips == 0 && main.board.bankFlip.isVisible()));
		press(main.navPanel.forwardBtn);
		assertTrue(fx(() -> game.bank.size() == 63 && game.preview.isEmpty() && main.scorePanel.flips.getText().equals("1")));
	}
	@Test
	void dumpTopMovesToTheOtherDumpOfItsSuit()
	{	newGame();
		Card c = fx(() -> fitting(game.wall[0]));
		toDump(c);
		// The king dump's last value is one above c, so c fits there as the next lower card, and
		// checkAll marks it movable.
		fx(() -> { game.lastdvK[c.si] = c.value + 1; return game.checkAll(); });
		assertTrue(fx(() -> c.moveable));
		// The king dump of a suit sits one dumpdX right of its ace dump.
		drag(c, main.board.dumpX + main.board.dumpdX, main.board.dumpY + c.si * main.board.dumpdY);
		fx(() -> 
		{	assertEquals(c, top(game.dumpK.get(c.si)));
			// The ace dump keeps only its base ace. Cards left stay at 95 because the card is
			// still on a dump.
			assertEquals(1, game.dumpA.get(c.si).size());
			assertEquals(95, game.cardsLeft);
			return null;
		});
		press(main.navPanel.backBtn);
		assertTrue(fx(() -> top(game.dumpA.get(c.si)) == c && game.dumpK.get(c.si).size() == 1));
		press(main.navPanel.forwardBtn);
		assertEquals(c, fx(() -> top(game.dumpK.get(c.si))));
	}
	@Test
	void debugKeyPrintsBoardAndMoves()
	{	newGame();
		// System.out is captured while F12 is fired at the scene. The key filter prints inside fx,
		// so all of its output arrives before the stream is restored.
		PrintStream out = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf));
		fx(() -> { Event.fireEvent(main.stage.getScene(), new KeyEvent(KeyEvent.KEY_PRESSED, "", "", KeyCode.F12, false, false, false, false)); return null; });
		System.setOut(out);
		// No move was made, so the move list size is 0.
		assertTrue(buf.toString().contains("--- Test data ---") && buf.toString().contains("moveList size=0"));
	}
} // eof class PlayTest
