/*
 * Shows one thumbnail per given picture file in a wrapping flow. Clicking a thumbnail hands its
 * file to the pick callback and closes the window, so the caller alone decides what the choice
 * means.
 */
package application;

import java.io.File;
import java.util.Arrays;
import java.util.function.Consumer;

import javafx.scene.Cursor;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.FlowPane;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;

// one picture per choice (deck, back or background); a click picks it
public class Chooser extends Stage
{	public Chooser(MainPane p, String title, File[] pictures, Consumer<File> pick)
	{	setTitle(title);
		initOwner(p.stage);
		FlowPane pics = new FlowPane(8, 8);
		// Sorts the caller's array in place, so the layout follows path order rather than
		// listFiles order, which is unspecified.
		Arrays.sort(pictures);
		for(File f : pictures)
		{	ImageView v = new ImageView(new Image(f.toURI().toString(), 84, 120, true, true));
			v.setCursor(Cursor.HAND);
			// The callback runs before close, while the owner still sees this window open.
			v.setOnMouseClicked(e -> { pick.accept(f); close(); });
			pics.getChildren().add(v);
		} // eof for
		Button closeBtn = new Button(p.texts.get(40));
		closeBtn.setOnAction(e -> close());
		VBox box = new VBox(8, new Label(p.texts.get(39)), pics, closeBtn);
		box.setStyle("-fx-padding: 12; -fx-font-size: 14;");
		setScene(new Scene(box));
	} // eof Chooser()
} // eof class Chooser
