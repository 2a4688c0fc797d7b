/*
 * Base for UI tests. It starts the JavaFX runtime once, opens a fresh main window before each test
 * with the config and saved-game files deleted, and stops the timers and closes the window
 * afterwards. All access to UI or game state goes through fx, which runs a callable on the FX
 * thread and waits for its result, while waitFor polls a condition there. Mouse input is synthetic
 * MouseEvents fired at nodes, and alerts are found and answered by scanning the open windows.
 */
package application;

import static org.junit.jupiter.api.Assertions.fail;

import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javafx.animation.Animation;
import javafx.application.Platform;
import javafx.event.Event;
import javafx.event.EventType;
import javafx.geometry.Point2D;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.DialogPane;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.stage.Stage;
import javafx.stage.Window;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;

// the real game window on the JavaFX thread, driven by mouse events and dialog buttons
abstract class FxTest
{	MainPane main;
	Game game;

	@BeforeAll
	static void startFx()
	{	try { Platform.startup(() -> {}); } catch(IllegalStateException e) {}
		// Otherwise closing the last window after a test would shut the platform down for the
		// tests that follow.
		Platform.setImplicitExit(false);
	}
	@BeforeEach
	void open()
	{	new File(Game.cfgFileName).delete();
		new File(Game.gameFileName).delete();
		start();
	}
	// a program start: the window shows once the spread is done
	void start()
	{	main = fx(() -> { MainPane m = new MainPane(new Stage()); m.stage.show(); return m; });
		game = main.game;
		// Either the spread ended and the new-game button shows, or a game is already running.
		waitFor(() -> main.newBtn.isVisible() || game.game_state == Game.PLAYING);
	}
	@AfterEach
	void close()
	{	fx(() -> { game.eTimer.stop(); game.goTimer.stop(); main.stage.close(); return null; });
	}
	void newGame()
	{	press(main.newBtn);
		waitFor(() -> game.game_state == Game.PLAYING);
	}
	// lets a card fit the ace dump of its suit, as the board is checked after a move
	Card fitting(Card c)
	{	game.lastdvA[c.si] = c.value - 1;
		game.checkAll();
		return c;
	}
	void drag(Card c, double x, double y)
	{	double dx = fx(() -> x - c.getLayoutX()), dy = fx(() -> y - c.getLayoutY());
		mouse(c, MouseEvent.MOUSE_PRESSED, MouseButton.PRIMARY, 1, 10, 10, false);
		mouse(c, MouseEvent.MOUSE_DRAGGED, MouseButton.PRIMARY, 1, 10 + dx, 10 + dy, false);
		mouse(c, MouseEvent.MOUSE_RELEASED, MouseButton.PRIMARY, 1, 10 + dx, 10 + dy, false);
	}
	void toDump(Card c)
	{	drag(c, main.board.dumpX, main.board.dumpY + c.si * main.board.dumpdY);
		// A move only ends once both the move and dump animations have stopped.
		waitFor(() -> game.mTimer.getStatus() == Animation.Status.STOPPED && game.dumpTimer.getStatus() == Animation.Status.STOPPED);
	}
	static <T> T fx(Callable<T> c)
	{	FutureTask<T> t = new FutureTask<T>(c);
		Platform.runLater(t);
		// Waits at most 20 seconds, and any failure, including one thrown by the callable, comes
		// back as a RuntimeException.
		try { return t.get(20, TimeUnit.SECONDS); }
		catch(Exception e) { throw new RuntimeException(e); }
	}
	static void waitFor(BooleanSupplier c)
	{	for(int i = 0; i < 300; i++)
		{	if(fx(() -> c.getAsBoolean())) return;
			try { Thread.sleep(50); } catch(InterruptedException e) {}
		}
		fail("timed out");
	}
	// a mouse event at (x, y) of the node; later: without waiting, for handlers that open a dialog
	static void mouse(Node n, EventType<MouseEvent> type, MouseButton b, int clicks, double x, double y, boolean later)
	{	Runnable r = () -> 
		{	Point2D p = n.localToScene(x, y);
			// Scene coordinates come from localToScene, and screen coordinates are 0. No modifier
			// key is down, and the primary or secondary down flag follows b.
			Event.fireEvent(n, new MouseEvent(type, p.getX(), p.getY(), 0, 0, b, clicks, false, false, false, false, 
				b == MouseButton.PRIMARY, false, b == MouseButton.SECONDARY, true, false, true, null));
		};
		// runLater returns at once, so a handler that blocks in showAndWait does not stall the
		// test thread.
		if(later) Platform.runLater(r);
		else fx(() -> { r.run(); return null; });
	}
	static void press(Node n)
	{	mouse(n, MouseEvent.MOUSE_PRESSED, MouseButton.PRIMARY, 1, 5, 5, false);
	}
	static void click(Node n, int clicks)
	{	mouse(n, MouseEvent.MOUSE_PRESSED, MouseButton.PRIMARY, clicks, 5, 5, false);
		mouse(n, MouseEvent.MOUSE_RELEASED, MouseButton.PRIMARY, clicks, 5, 5, false);
	}
	static DialogPane dialog()
	{	for(Window w : Window.getWindows())
			if(w.getScene() != null && w.getScene().getRoot() instanceof DialogPane) return (DialogPane)w.getScene().getRoot();
		return null;
	}
	// presses the button with this text in the open dialog
	static void answer(String text)
	{	waitFor(() -> dialog() != null);
		fx(() -> 
		{	for(ButtonType bt : dialog().getButtonTypes())
				if(bt.getText().equals(text)) ((Button)dialog().lookupButton(bt)).fire();
			return null;
		});
		// Waits for the dialog to close so the next step cannot see the old one.
		waitFor(() -> dialog() == null);
	}
	static <T extends Window> T window(Class<T> c)
	{	for(Window w : Window.getWindows()) if(c.isInstance(w)) return c.cast(w);
		return null;
	}
} // eof class FxTest
