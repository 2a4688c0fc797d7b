package application;

import javafx.scene.control.Label;
import javafx.scene.layout.HBox;

// captions with their values: flips left, score, cards left, time, game number
public class ScorePanel extends HBox
{	Game game;
	Label flipsLbl, scoreLbl, cardsLbl, timeLbl, gamenrLbl;
	Label flips = new Label(), score = new Label(), cards = new Label(), time = new Label();
	Label gamenr = new Label();

	public ScorePanel(MainPane p)
	{	game = p.game;
		flipsLbl = new Label(p.texts.get(69));
		scoreLbl = new Label(p.texts.get(65));
		cardsLbl = new Label(p.texts.get(64));
		timeLbl = new Label(p.texts.get(66));
		gamenrLbl = new Label(p.texts.get(67));
		setSpacing(6);
		setStyle("-fx-padding: 10 0 0 20;");
		getChildren().addAll(flipsLbl, flips, scoreLbl, score, cardsLbl, cards, timeLbl, time, gamenrLbl, gamenr);
	} // eof ScorePanel()
	public void setFlips()
	{	flips.setText(Integer.toString(game.maxFlips - game.flips));
	} // eof setFlips()
	public void setScore()
	{	score.setText(Integer.toString(game.score));
		cards.setText(Integer.toString(game.cardsLeft));
	} // eof setScore()
	public void setTime()
	{	time.setText(String.format("%d:%02d", game.elapsedTime / 60, game.elapsedTime % 60));
	} // eof setTime()
} // eof class ScorePanel
