package application;

import java.awt.Point;

import javafx.event.EventHandler;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;

// ImageView with value/suit string, location, status on board
public class Card extends ImageView
{	// parents
	MainPane mainPane;
	Game game;
	BoardPane board;
	// card image
	Image icon;
	/**
	 * Inside the anonymous handlers "this" is the handler, so they use this field to reach the
	 * card.
	 */
	Card card = this;
	// static attributes
	int nr;
	char suit;
	int si; // index of suit in 0-3
	int value; // 1 to 13!
	String cval;
	// dynamic attributes
	char heap;
	int ix; // to find position in heap
	int toDump;
	boolean turned;
	// status settings
	boolean moveable = true;
	boolean dragging = false;
	boolean sneaking = false; // show front while MB-sec pressed
	boolean d_clicked = false;
	Point pcc = new Point(0, 0); // card position
	Point pcs = new Point(0, 0); // start card position in drag&drop move
	Point pmo = new Point(0, 0); // mouse offset
	Point pto = new Point(0, 0); // moving card destination
	
	public Card(BoardPane pane, int n, char s, String v) 
	{	board = pane;
		game = board.game;
		mainPane = board.mainPane;
		nr = n; suit = s; 
		// If suit matches none of game.cardsuit, si ends at 4 and the fronts index in setFront
		// lands past the four suits.
		for(si=0; si < 4; si++)
			if(suit == game.cardsuit[si]) break;
		// v must be a decimal number from 1 to 13, otherwise parseInt throws.
		value = Integer.parseInt(v);
		// cval is composition of suit & value
		cval = s + v;
		// one-time init
		setFront(); 
		turn(false, true); // turn to back
	    addEventFilter(MouseEvent.MOUSE_PRESSED, pressedHandler);
	    addEventFilter(MouseEvent.MOUSE_RELEASED, releasedHandler);
	    addEventFilter(MouseEvent.MOUSE_DRAGGED, draggedHandler);
	} // eof Card(n,s,v)
	public void setFront()
	{	// front image by suit and value
		// fronts is suit-major with 13 images per suit. For example, si=2 and value=1 gives index
		// 26. Both decks share these images.
		icon = game.fronts.get(si*13 + value - 1);
	} // eof setFront
    // USING CARD BACKSIDE as convention for NOT TURNED
	public void turn(boolean f, boolean force)
	{	if((f == turned) && (! force)) return;
		if(f) { setImage(icon); turned = true; }
		else 
		{	setImage(game.backside); turned = false;
		} // eof else
	} // eof turn(f,force)
	EventHandler<MouseEvent> pressedHandler = new EventHandler<MouseEvent>() 
	{	@Override
	    public void handle(MouseEvent t) 
		{
			// *** ignore mouse while game is not in play state
			if(game.game_state != Game.PLAYING) return;
	    	// consume double click only once
	    	if(t.getClickCount() > 1 && !t.isConsumed())
	    	{	t.consume(); 
	    		card.d_clicked = true;
	    	} else card.d_clicked = false;
	    	// *** secondary button shows card info
	    	if(t.getButton() == MouseButton.SECONDARY)
	    	{	if(card.d_clicked) return; // only valid for single clicks
	    		String s = String.format("card=%s nr=%d heap=%c ix=%d moveable=%b", card.cval, nr, card.heap, card.ix, card.moveable);
	    		mainPane.showMessage(s);
	    		// MB-sec also shows front of bank card
	    		if(heap == 'B')
	    		{	sneaking = true; turn(true,true); return;
	    		}
	    		return; // turning back is handled on MOUSE_RELEASED
	    	} // eof if
	    	if(heap == 'B') return; // cannot pick from bank
	    	if(!moveable) return;
	    	if(! card.d_clicked)
	    	{   card.toFront(); // card display component
	    		card.pcc.x = (int)card.getLayoutX();
	    		card.pcc.y = (int)card.getLayoutY();
	    		card.pcs.x = card.pcc.x;
	    		card.pcs.y = card.pcc.y;
	    		card.pmo.x = (int)t.getX();
	    		card.pmo.y = (int)t.getY();
	    		// A non-null dCard marks an active pick. The drag handler ignores events when it
	    		// is null.
	    		game.dCard = card;
	    		// hide markers while dragging
	    		board.saveMarkers();
	    		board.clearMarkers();
	    		game.findMove(card, true);
	    	} // eof if MB1
		} // eof handle(event)
	}; // eof pressedHandler
	EventHandler<MouseEvent> draggedHandler = new EventHandler<MouseEvent>() 
	{	@Override
		public void handle(MouseEvent t) 
		{	// *** ignore mouse while game is not in play state
			if(game.game_state != Game.PLAYING) return;
			if(t.getButton() == MouseButton.SECONDARY) return;
			if(game.dCard == null) return;
	    	if(!moveable) return; // nothing to drag about ...
      		card.dragging = true;
    		// dragging relocates card immediately
    		card.pcc.x += (t.getX() - card.pmo.x);
    		card.pcc.y += (t.getY() - card.pmo.y);
    		card.relocate(card.pcc.x, card.pcc.y);		   		
		} // eof handle(event)
	}; // eof draggedHandler
    EventHandler<MouseEvent> releasedHandler = new EventHandler<MouseEvent>() 
    {	@Override
    	public void handle(MouseEvent t) 
    	{	// *** ignore mouse while game is not in play state
			if(game.game_state != Game.PLAYING) return;
	    	if(t.getButton() == MouseButton.SECONDARY) 
	    	{	if(sneaking) { sneaking = false; turn(false,true);}
				// hide message line
	    		mainPane.showMessage(""); 
	    		return;
			} // eof if
	    	// *** no move on bank possible
	    	if(heap == 'B') 
	    	{	game.previewCard(false);
	    		return;
	    	} // eof if
	    	if(!moveable) return;
	    	// A double click dumps the card. A drag drops it at pcc. A plain click without a drag
	    	// does nothing here.
	    	if(card.d_clicked)
	    	{	game.dcDump(card);		    		
	    		card.d_clicked = false;
	    	}
	    	else if(card.dragging && (game.dCard != null))
	    	{	game.dropCard(card.pcc);
	    		card.dragging = false;
	    	} // eof if
		} // eof released Handler	    	
    }; // eof releasedHandler
} // eof class Card
