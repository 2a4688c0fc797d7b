package application;

import javafx.event.EventHandler;
import javafx.scene.Node;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.HBox;

// undo panel: reset, back, mark, return to mark, forward, resume
public class NavPanel extends HBox
{	Game game;
	ImageView resetBtn, backBtn, markBtn, gomarkBtn, forwardBtn, resumeBtn;

	EventHandler<MouseEvent> pressedHandler = new EventHandler<MouseEvent>()
	{	@Override
		public void handle(MouseEvent t)
		{	if(game.game_state != Game.PLAYING) return;
			switch(((Node)t.getSource()).getId())
			{	case "RESET": game.undoAllMoves(); break;
				case "BACK": game.undoMove(); break;
				case "MARK": game.markNr = game.moveNr; break;
				case "GOMARK": game.returnMark(); break;
				case "FORWARD": game.redoMove(); break;
				case "RESUME": game.redoAllMoves(); break;
			} // eof switch
			// markers and movable cards fit the board again
			game.checkAll();
		} // eof handle(event)
	}; // eof pressedHandler

	public NavPanel(MainPane p)
	{	game = p.game;
		resetBtn = p.button("RESET", "reset", 58, pressedHandler);
		backBtn = p.button("BACK", "back", 59, pressedHandler);
		markBtn = p.button("MARK", "mark", 60, pressedHandler);
		gomarkBtn = p.button("GOMARK", "gomark", 61, pressedHandler);
		forwardBtn = p.button("FORWARD", "forward", 62, pressedHandler);
		resumeBtn = p.button("RESUME", "resume", 63, pressedHandler);
		setSpacing(8);
		getChildren().addAll(resetBtn, backBtn, markBtn, gomarkBtn, forwardBtn, resumeBtn);
	} // eof NavPanel()
	// usable once the move list holds moves
	public void setButtons()
	{	boolean none = game.moveList.isEmpty();
		for(Node b : getChildren()) { b.setDisable(none); b.setOpacity(none ? 0.4 : 1); }
	} // eof setButtons()
} // eof class NavPanel
