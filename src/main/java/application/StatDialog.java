/*
 * Statistics window with a caption column and a value column. The constructor only lays them out,
 * and refresh copies the game's current counters into the value labels, so callers refresh before
 * show. Reset asks for confirmation through the main pane, zeroes the counters and the trend
 * string in the game, then refreshes.
 */
package application;

import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonBar.ButtonData;
import javafx.scene.control.Label;
import javafx.scene.layout.GridPane;
import javafx.stage.Stage;

// statistics: scores, streaks, totals and trend
public class StatDialog extends Stage
{	MainPane mainPane;
	Game game;
	Label lblA, lblS, lblH, lblT, a1Label, a2Label, s1Label, s2Label, s3Label, h1Label, h2Label, h3Label;
	Label a1 = new Label(), a2 = new Label(), s1 = new Label(), s2 = new Label(), s3 = new Label();
	Label h1 = new Label(), h2 = new Label(), h3 = new Label(), trend = new Label();
	Button resetBtn, closeBtn;

	public StatDialog(MainPane p)
	{	mainPane = p;
		game = p.game;
		Texts texts = p.texts;
		setTitle(texts.get(2));
		initOwner(p.stage);
		lblA = new Label(texts.get(44));
		a1Label = new Label(texts.get(45));
		a2Label = new Label(texts.get(46));
		lblS = new Label(texts.get(47));
		s1Label = new Label(texts.get(48));
		s2Label = new Label(texts.get(49));
		s3Label = new Label(texts.get(50));
		lblH = new Label(texts.get(51));
		h1Label = new Label(texts.get(52));
		h2Label = new Label(texts.get(53));
		h3Label = new Label(texts.get(54));
		lblT = new Label(texts.get(55));
		resetBtn = new Button(texts.get(56));
		resetBtn.setOnAction(e -> 
		{	if(mainPane.ask(texts.get(2), null, texts.get(68), 17, 18).getButtonData() != ButtonData.YES) return;
			game.lastScore = game.highScore = game.wins = game.losses = 0;
			game.winStreak = game.lossStreak = game.currStreak = 0;
			game.wlTrend = "";
			refresh();
		});
		closeBtn = new Button(texts.get(40));
		closeBtn.setOnAction(e -> close());
		GridPane grid = new GridPane();
		grid.setHgap(12);
		grid.setVgap(4);
		grid.setStyle("-fx-padding: 12; -fx-font-size: 14;");
		grid.addColumn(0, lblA, a1Label, a2Label, lblS, s1Label, s2Label, s3Label, lblH, h1Label, h2Label, h3Label, lblT, resetBtn);
		// Empty labels fill the header rows, so each value lines up with its caption in column 0.
		grid.addColumn(1, new Label(), a1, a2, new Label(), s1, s2, s3, new Label(), h1, h2, h3, trend, closeBtn);
		setScene(new Scene(grid));
	} // eof StatDialog()
	public void refresh()
	{	a1.setText(Integer.toString(game.lastScore));
		a2.setText(Integer.toString(game.highScore));
		s1.setText(Integer.toString(game.winStreak));
		s2.setText(Integer.toString(game.lossStreak));
		s3.setText(Integer.toString(game.currStreak));
		h1.setText(Integer.toString(game.wins));
		h2.setText(Integer.toString(game.losses));
		int games = game.wins + game.losses;
		// Integer division rounds down, e.g. 2 wins in 3 games shows 66 %. With no games it shows
		// 0 instead of dividing by zero.
		h3.setText((games == 0 ? 0 : game.wins * 100 / games) + " %");
		// one mark per game: + a win, - a loss
		trend.setText(game.wlTrend.replace('1', '+').replace('0', '-'));
		// The trend line grows by one mark per game, so the window is fitted to its content on
		// every refresh.
		sizeToScene();
	} // eof refresh()
} // eof class StatDialog
