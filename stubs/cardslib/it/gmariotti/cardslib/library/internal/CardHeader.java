// Stand-in for cardslib's CardHeader (cardslib is not served): a title over the header's layout.
package it.gmariotti.cardslib.library.internal;

import android.content.Context;
import android.view.View;

public class CardHeader {
	public int layoutId;
	/** The title. */
	public String mTitle;

	public CardHeader(Context context, int layoutId) {
		this.layoutId = layoutId;
	}

	/** Fills the header's inflated layout. */
	public void setupInnerViewElements(View view) {
	}
}
