package application;

import javafx.application.Application;
import javafx.stage.Stage;

public class Main extends Application
{	@Override
	public void start(Stage stage)
	{	new MainPane(stage);
		stage.show();
	} // eof start()
	public static void main(String[] args)
	{	launch(args);
	} // eof main()
} // eof class Main
