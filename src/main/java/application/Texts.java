/*
 * Holds the program's user-facing messages in two parallel arrays, one English and one Swedish,
 * where the same position carries the same message in each language. setLang points the shared
 * texts reference at one of the arrays, and get then reads by position from whichever array was
 * chosen. Because texts starts out unset, setLang has to run before the first get. Switching
 * language later just repoints the reference, so callers keep using the same indices throughout.
 */
package application;

public class Texts {

	/**
	 * Callers look entries up only by position, so the index comments on each line are the
	 * contract that call sites rely on. Inserting or removing an entry would shift every later
	 * message. After index 99 comes an empty string at index 100, giving 101 elements in all.
	 */
	String[] englishTexts = { 
		"Start a new game", 										// 0
		"Quit game", 												// 1
		"Statistics", 												// 2
		"Settings", 												// 3
		"Help and about", 											// 4
		"End this nightmare", 										// 5
		"Error reading setup file ", 								// 6
		"Click Play button to start a new game",					// 7
		"You are a winner!",										// 8
		"You lose this game!",										// 9
		"You're pathetic!",											// 10
		"OK - well done!",											// 11
		"Sorry - try again!",										// 12
		"Hmm - another loss, I'm afraid. Quit?", 					// 13
		"Confirmation", 											// 14
		"Closing program", 											// 15
		"Wanna save the game?", 									// 16
		"Yes", 														// 17
		"No", 														// 18
		"Cancel", 													// 19
		"Loading saved game...", 										// 20
		"Cannot read saved game file!" ,							// 21
		"Not a legal move!", 										// 22
		"You're not allowed to deal cards with an empty column", 	// 23
		"Suite completed!", 										// 24
		"New game started", 										// 25
		"Game settings", 											// 26
		"Language:", 												// 27
		"  Mark moveable cards", 									// 28
		"  Auto remove card suits", 								// 29
		"Allowed bank flips:", 										// 30
		"Sound effects", 											// 31
		"  Activate", 												// 32
		"Card decks", 												// 33
		"Background", 												// 34
		"Choose a card deck", 										// 35
		"Cardbacks", 												// 36
		"Choose cardbacks", 										// 37
		"Choose background", 										// 38
		"Click image to select", 									// 39
		"Close", 													// 40
		"As long as you have", 										// 41
		"time to spare...", 										// 42
		"Help", 													// 43
		"Scoring", 													// 44
		"Last score:", 												// 45
		"High score:", 												// 46
		"In a row", 												// 47
		"Winning streak:", 											// 48
		"Losing streak:", 											// 49
		"Present:", 												// 50
		"Totals", 													// 51
		"Wins:", 													// 52
		"Losses:", 													// 53
		"Win ratio:", 												// 54
		"Trend", 													// 55
		"Reset", 													// 56
		" - new record!", 											// 57
		"Reset puzzle", 											// 58
		"Backward", 												// 59
		"Mark state", 												// 60
		"Return to mark", 											// 61
		"Forward", 													// 62
		"To last state", 											// 63
		"Cards left:", 												// 64
		"Score:", 													// 65
		"Time:", 													// 66
		"Game nr: ",												// 67
		"Want to discard your lousy record?", 						// 68
		"Flips left:",												// 69
		"Go buy a lottery ticket!", 								// 70
		"What incredible luck!!!", 									// 71
		"Not exactly fast, are we?", 								// 72
		"Nice going!", 												// 73
		"That was soo good!", 										// 74
		"Sheer luck!!!", 											// 75
		"Get a life!!!",											// 76
		"Not too bad!",												// 77
		"Piece of cake!", 											// 78
		"Why don't you quit now!",									// 79
		"Sorry, but you're a loser!",								// 80
		"That was really lousy!",									// 81
		"Consider this as time lost!",								// 82
		"Hmmm, you know the rules?",								// 83
		"You're a joke!",											// 84
		"Bad luck, maybe?",											// 85
		"Get a life!",												// 86
		"My grandma plays better!",									// 87
		"It's not that easy!",										// 88
		"You'd better quit now!",									// 89
		"Your record sucks!", 										// 90
		"Aren't you ashamed?", 										// 91
		"Nothing to brag about!", 									// 92
		"Click to remove cards",									// 93
		"Flip cards to bank", 										// 94
		"All bank refills done!", 									// 95
		"Bank flip successfully done",								// 96
		"No moves",													// 97
		"No more flips allowed - see program settings", 			// 98
		"Saved game loaded",										// 99
		""	
	};
	
	/**
	 * Carries no index comments, but it lines up entry for entry with englishTexts because get
	 * uses one index for both arrays. For example, index 17 is Yes in English and Ja here, and
	 * index 14 is Confirmation and Bekräftelse. Some words repeat at different positions, such as
	 * Vinster: at 48 and 52. That is harmless because only position matters. This array also has
	 * 101 entries ending in an empty string.
	 */
	String[] swedishTexts = { 
			"Starta ett nytt spel", 										
			"Avsluta spelet", 												
			"Statistik", 												
			"Inställningar",																							
			"Hjälp och Om", 												
			"Avsluta den här mardrömmen",							
			"Fel vid inläsning av config-filen ",								
			"Klicka på Spela-knappen för att starta ett nytt spel",
			"Du är en vinnare!",									
			"Det här spelet förlorar du!",									
			"Du är patetisk!",					
			"OK - bra gjort!",										
			"Sorry - försök igen!",								
			"Hmm - en ny förlust är jag rädd. Avsluta?", 		
			"Bekräftelse", 											
			"Avslutar programmet", 											
			"Vill du spara spelet?", 									
			"Ja", 														
			"Nej", 														
			"Avbryt", 													
			"Laddar sparat spel...", 				
			"Kan inte läsa in sparat spel!" ,						
			"Felaktigt drag!", 	
			"Du får inte dela ut kort när en kolumn är tom", 	
			"Sviten komplett!", 		
			"Nytt spel startat", 									
			"Spelet", 											
			"Språk:", 												
			"  Markera flyttbara kort", 									
			"  Auto-borttag av sviter", 								
			"Max bank-vändningar:",								
			"Ljudeffekter",											
			"  Aktivera", 												
			"Spelkort", 													
			"Bakgrund", 											
			"Välj en kortlek", 									
			"Baksidor", 											
			"Välj baksida", 										
			"Välj bakgrund", 									
			"Klicka på bilden för att välja", 					
			"Stäng", 													
			"Så länge du har", 										
			"litet tid över...", 										
			"Hjälp", 													
			"Poäng", 											
			"Senaste:", 												
			"Högsta:", 												
			"I rad", 												
			"Vinster:", 													
			"Förluster:", 												
			"Senast:", 											
			"Totalt", 													
			"Vinster:",  												
			"Förluster:",  											
			"Vinstandel:",  												
			"Trend", 													
			"Nollställ", 													
			" - rekord!", 											
			"Återställ pusslet",								
			"Bakåt",											
			"Markera läge",							
			"Åter markerat läge", 		
			"Framåt",								
			"Åter sista läge", 
			"Kort kvar:",											
			"Poäng:", 											
			"Tid:",											
			"Spel nr: ",							
			"Vill du rensa din usla historia?", 
			"Flips kvar:",			
			"Köp en lott!", 	
			"Snacka om tur!!!",						
			"Du är inte snabb, direkt", 		
			"Snyggt jobbat!", 		
			"Det där var såå bra!",			
			"Ren tur!!!",		
			"Skaffa ett liv!!!",				
			"Inte så dåligt!",					
			"Lätt som en plätt!", 			
			"Varför inte lägga av nu?",
			"Sorry, men du är en loser!",
			"Det där var riktigt uselt!",
			"Se det här som förlorad tid!",
			"Hmmm, kan du reglerna?",
			"Du är ett skämt!",
			"Ren otur, kanske?",
			"Skaffa ett liv!",
			"Min mormor spelar bättre!",
			"Inte så lätt - tydligen!",
			"Varför inte lägga av nu?",
			"Ditt rekord suger!", 			
			"Borde du inte skämmas?", 			
			"Inget att skryta om!",
			"Klicka för att ta bort kort",	
			"Vänd tillbaka korten", 			
			"Alla bank-'flips' gjorda!",		
			"Bank-'flip' avklarad",									
			"Inget drag",														
			"Inga 'bank-flips' kvar - se under Inställningar", 	
			"Sparat spel laddat",							
			""	
		};

	/**
	 * The table currently in use. It is null until setLang runs. Assigning an array to it shares
	 * that array rather than copying it, so writing through texts would alter the chosen
	 * language's array itself.
	 */
	String[] texts;

	/**
	 * Only 0 selects English. Every other value, including 1, negative numbers and unknown codes,
	 * falls through to Swedish, so an unexpected language code never leaves texts unset.
	 */
	public void setLang(int lang) {
		if (lang == 0) {
			texts = englishTexts;
		} else {
			texts = swedishTexts;
		}
	}

	/**
	 * Returns the entry at index in the current language. For example, after setLang(0), get(14)
	 * yields Confirmation, and after setLang(1) the same call yields Bekräftelse. Calling this
	 * before any setLang throws NullPointerException, because texts is still null. An index below
	 * 0 or above 100 throws ArrayIndexOutOfBoundsException.
	 */
	public String get(int index) {
		return texts[index];
	}

}
