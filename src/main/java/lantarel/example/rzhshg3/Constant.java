/*
 * Holds the price, the number of free plays and two preference key names.
 */
package lantarel.example.rzhshg3;

public class Constant {

	public static final int CONSUME_MONEY = 50;
	public static final int FREE_PLAYCOUNT = 2;
	public static final String PLAY_COUNT = "playcount";
	public static final String HASDONATED = "hasdonated";
}
