// Stand-in for cardslib's Card (cardslib is not served): a card's context, header and shadow.
package it.gmariotti.cardslib.library.internal;

import android.content.Context;

public class Card {
	public Context mContext;
	public CardHeader header;
	public boolean shadow = true;

	public Card(Context context) {
		mContext = context;
	}

	/** Whether the card casts a shadow. */
	public void a(boolean shadow) {
		this.shadow = shadow;
	}
}
